/*
 * Plays the channels of one category with LibVLC and shows them in a side list that can be
 * filtered by name. onCreate reads the stored channel list for the category passed in the intent,
 * binds it to the list and plays the first row. A tap on a row builds the stream URL from
 * StreamLink plus the row's id and passes it to PlayNow, which stops the player and starts the new
 * stream. The player's events drive the loading and no-signal views. The lifecycle methods stop,
 * reattach and release the one MediaPlayer, and Facebook ads load only when the app config marks
 * the user as not paid.
 */
package com.t100v.green;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCVideoLayout;

public class Player extends AppCompatActivity {
    LinearLayout menu;
    TextView cat_title,loading_p, no_signal;
    FrameLayout playerForm;
    ListView listChannels;
    ImageView search_btn;
    /**
     * MyJSONarray is the list the adapter shows and may be a search result; OriginalList keeps the
     * full category list that every search filters from. Both start as the same array object.
     */
    JSONArray MyJSONarray, OriginalList;
    CustomAdapter customAdapter;
    VLCVideoLayout view_vlc_layout;
    TextView Loading_Status;
    final Handler handler = new Handler();
    ProgressBar LoadingProgressBar;
    private com.facebook.ads.InterstitialAd interstitialAd;
    private AdView adView;
    LibVLC mLibVlc;
    MediaPlayer mMediaPlayer;
    /**
     * Last_Channel_Status is "0" from each PlayNow call until the Playing event sets it to "1";
     * Last_Channel_Viewd_ID keeps the tapped row position.
     */
    Integer Last_Channel_Viewd_ID;
    /**
     * StreamSource holds the URL last handed to PlayNow, which onResume and the EndReached handler
     * play again.
     */
    String UserAgent, Last_Channel_Status, StreamSource, SourceType;
    EditText search;

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        menu=findViewById(R.id.menu);
        cat_title=findViewById(R.id.cat_title);
        no_signal=findViewById(R.id.no_signal);
        loading_p=findViewById(R.id.loading_p);
        Loading_Status=findViewById(R.id.Loading_Status);
        view_vlc_layout=findViewById(R.id.view_vlc_layout);
        playerForm=findViewById(R.id.player);
        listChannels=findViewById(R.id.listChannels);
        LoadingProgressBar=findViewById(R.id.LoadingProgressBar);
        search_btn=findViewById(R.id.search_btn);
        search=findViewById(R.id.search);

        // Initializing Player
        mLibVlc=new LibVLC(this);
        mMediaPlayer=new MediaPlayer(mLibVlc);
        // The video renders into view_vlc_layout with no subtitles view, and SURFACE_FILL
        // stretches it to the whole surface.
        mMediaPlayer.attachViews(view_vlc_layout, null, false, false);
        mMediaPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_FILL);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // list.txt is the saved server response, read from SharedPreferences. GetData returns ""
        // when nothing is saved, so new JSONObject throws and both arrays are left empty. catID
        // selects the array for this category.
        try {
            OriginalList =MyJSONarray=new JSONObject(function.GetData(this,"list.txt")).getJSONArray(getIntent().getStringExtra("catID"));
        } catch (JSONException ignored) { OriginalList =MyJSONarray=new JSONArray(); }

        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search.setVisibility(View.VISIBLE);
                search_btn.setVisibility(View.GONE);
                search.requestFocus();
                showKeyboard();
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke filters the full OriginalList rather than the previous result, so
                // deleting characters widens the match again; empty text gives back OriginalList
                // itself.
                MyJSONarray=function.SearchJSON("name",search.getText().toString(),OriginalList );
                // customAdapter is created further down in onCreate, before any typing can reach
                // this listener.
                customAdapter.notifyDataSetChanged();
            }
        });

        search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // getCompoundDrawables returns left, top, right and bottom, so index 2 is the icon
                // at the right end of the box.
                final int DRAWABLE_RIGHT = 2;
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // A release within the right icon's width of the box's right edge counts as a
                    // press on that icon.
                    if(event.getRawX() >= (search.getRight() - search.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        search.clearFocus();
                        hideSoftKeyboard(Player.this);
                        // With no text the icon closes the box and brings back the search button;
                        // otherwise it only clears the text, which through the watcher restores
                        // the full list.
                        if (search.getText().length() == 0) {
                            search.setVisibility(View.GONE);
                            search_btn.setVisibility(View.VISIBLE);
                        } else {
                            search.setText("");
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboard();
                }
            }
        });

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any IME action hides the keyboard, and an empty box also collapses back to the
                // search button.
                hideSoftKeyboard(Player.this);
                if (search.getText().length() == 0) {
                    search.setVisibility(View.GONE);
                    search_btn.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });

        cat_title.setText(getIntent().getStringExtra("catName"));

        try {
            // Ads show only when "paid" is "0" and the ad id is not the literal text "null"; a
            // missing key makes getString throw, and its message is shown as a toast.
            if (MainActivity.myJSON.getString("paid").equals("0")  && !MainActivity.myJSON.getString("player_banner").equals("null")) {
                // BannerClicked is static in function, so after one click no banner is built again
                // in any later Player while the process lives.
                if (!function.BannerClicked) {
                    adView = new com.facebook.ads.AdView(this, MainActivity.myJSON.getString("player_banner"), AdSize.BANNER_HEIGHT_50);
                    // Find the Ad Container
                    LinearLayout adContainer = findViewById(R.id.player_banner);
                    // Add the ad view to your activity layout
                    adContainer.addView(adView);
                    com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Ad error callback
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Ad loaded callback
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // A clicked banner hides its container at once and sets the flag that
                            // blocks later banners.
                            adContainer.setVisibility(View.GONE);
                            function.BannerClicked = true;
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Ad impression logged callback
                        }
                    };
                    // Request an ad
                    adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        try {
            // The interstitial is only loaded here; the BACK key in onKeyDown shows it.
            if (MainActivity.myJSON.getString("paid").equals("0") && !MainActivity.myJSON.getString("Interstitial").equals("null")) {
                interstitialAd = new com.facebook.ads.InterstitialAd(this,MainActivity.myJSON.getString("Interstitial"));
                interstitialAd.loadAd(
                        interstitialAd.buildLoadAdConfig()
                                .build());

            }
        } catch (Exception ignored) {}

        try {
            // The adapter is bound before the first row is read, so the list is set up even when
            // the category is empty.
            customAdapter=new CustomAdapter();
            listChannels.setAdapter(customAdapter);
            // The first row is the default channel. On an empty list getJSONObject(0) throws, the
            // toast shows, and StreamSource stays null for the PlayNow call below.
            SourceType= MyJSONarray.getJSONObject(0).get("ext").toString();
            listChannels.requestFocus();
            // The URL is the StreamLink prefix with the channel id appended, for example prefix
            // "P" and id "42" give "P42".
            StreamSource =
                    MainActivity.myJSON.getString("StreamLink")+MyJSONarray.getJSONObject(0).get("id").toString();
        } catch (JSONException e) {
            Toast.makeText(this,e.getMessage(), Toast.LENGTH_LONG).show();
        }
        Last_Channel_Status="0";
        Last_Channel_Viewd_ID =0;
        PlayNow(StreamSource);

        mMediaPlayer.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
                switch (event.type) {
                    case MediaPlayer.Event.Playing:
                        Last_Channel_Status="1";
                        no_signal.setVisibility(View.GONE);
                        Loading_Status.setVisibility(View.INVISIBLE);
                        loading_p.setVisibility(View.INVISIBLE);
                        LoadingProgressBar.setVisibility(View.INVISIBLE);
                        break;
                    case MediaPlayer.Event.EndReached: {
                        Loading_Status.setText("Loading...");
                        Loading_Status.setVisibility(View.VISIBLE);
                        loading_p.setVisibility(View.VISIBLE);
                        LoadingProgressBar.setVisibility(View.VISIBLE);
                        no_signal.setVisibility(View.GONE);
                        // When a stream ends, the same source is loaded again, so playback
                        // restarts on its own.
                        PlayNow(StreamSource);
                    }break;
                    case MediaPlayer.Event.EncounteredError:
                        // An error shows the no-signal text and hides the loading views; nothing
                        // retries until a row is tapped.
                        no_signal.setVisibility(View.VISIBLE);
                        Loading_Status.setVisibility(View.GONE);
                        LoadingProgressBar.setVisibility(View.GONE);
                        loading_p.setVisibility(View.GONE);
                        break;
                    case MediaPlayer.Event.Opening:
                        Loading_Status.setVisibility(View.VISIBLE);
                        loading_p.setVisibility(View.VISIBLE);
                        LoadingProgressBar.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });

        listChannels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideSoftKeyboard(Player.this);
                // Tapping the channel already playing only hides the menu instead of restarting
                // the stream. Its stream is compared, as a search changes the row positions.
                if((MainActivity.myJSON.optString("StreamLink")+MyJSONarray.optJSONObject(position).opt("id")).equals(StreamSource)){
                    menu.setVisibility(View.GONE);
                }else{
                    // The position refers to the list as currently shown, which may be filtered.
                    Last_Channel_Viewd_ID =position;
                    no_signal.setVisibility(View.GONE);
                    try {
                        SourceType=MyJSONarray.getJSONObject(position).get("ext").toString();
                        StreamSource =  MainActivity.myJSON.getString("StreamLink")+
                                MyJSONarray.getJSONObject(position).get("id").toString();
                        PlayNow(StreamSource);
                    } catch (JSONException e) {
                        Toast.makeText(Player.this,e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        playerForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the video toggles the channel menu and gives the list focus for key
                // navigation.
                listChannels.requestFocus();
                if(menu.getVisibility()==View.VISIBLE){
                    menu.setVisibility(View.GONE);
                }else {
                    menu.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Stops the current playback, sets the HTTP user agent, then plays the given URL; it is called
     * on start, on row taps and at EndReached.
     */
    public void PlayNow(String streamSource){
        Last_Channel_Status="0";
        try{
            mMediaPlayer.stop();
        }catch(Exception ignored){}

        try {
            // The agent is a fixed label XORed with function.key, Base64-encoded with '=' padding
            // removed; it is rebuilt on each call, so a key that arrives later is picked up.
            byte[] data = function.XorString("GreenTV app").getBytes("UTF-8");
            UserAgent= Base64.encodeToString(data, Base64.DEFAULT).replace("=","");
            // Base64.DEFAULT ends its output with a line break, which trim removes before the
            // header value is set.
            mLibVlc.setUserAgent("http",UserAgent.trim());
        }catch (UnsupportedEncodingException ignored){}

        try{
            // Any exception from play is shown as a toast instead of ending the screen.
            mMediaPlayer.play(Uri.parse(streamSource));
        }catch(Exception e){
            Toast.makeText(this,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            mMediaPlayer.stop();
        } catch (Exception ignored) {}
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            mMediaPlayer.detachViews();
            mMediaPlayer.attachViews(view_vlc_layout, null, false, false);
            mMediaPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_FILL);
            mMediaPlayer.play(Uri.parse(StreamSource));
        }catch(Exception ignored){}
    }

    @Override
    protected void onPause() {
        // Playback stops whenever the screen leaves the foreground; onResume starts it again.
        super.onPause();
        try{
            mMediaPlayer.stop();
        }catch(Exception ignored){}
    }

    /**
     * Frees the player and the ads when the screen goes for good. onPause has stopped playback.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        mMediaPlayer.release();
        mLibVlc.release();
    }

    void Update_loading_p() {
        final int delay = 10; //milliseconds
        handler.postDelayed(new Runnable() {
            public void run() {
            }
        }, delay);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if(menu.getVisibility()==View.GONE){
                    listChannels.requestFocus();
                    menu.setVisibility(View.VISIBLE);
                }
                return true;

            case KeyEvent.KEYCODE_3:
                return true;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                if(menu.getVisibility()==View.VISIBLE) {
                    // A page is 10 rows, for example from row 25 LEFT moves to 15 and RIGHT moves
                    // to 35.
                    listChannels.smoothScrollToPosition(listChannels.getSelectedItemPosition() - 10);
                    listChannels.setSelection(listChannels.getSelectedItemPosition() - 10);
                }
               return true;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if(menu.getVisibility()==View.VISIBLE) {
                    listChannels.smoothScrollToPosition(listChannels.getSelectedItemPosition() + 10);
                    listChannels.setSelection(listChannels.getSelectedItemPosition() + 10);
                }
                return true;

            case KeyEvent.KEYCODE_1:
                if(menu.getVisibility()==View.VISIBLE) {
                    search_btn.setVisibility(View.GONE);
                    search.setVisibility(View.VISIBLE);
                    search.requestFocus();
                    showKeyboard();
                }
                return true;

            // BACK shows the loaded interstitial for non-paid users, then leaves the switch so
            // super.onKeyDown runs the normal back handling.
            case KeyEvent.KEYCODE_BACK:
                try {
                    if (MainActivity.myJSON.getString("paid").equals("0") && !MainActivity.myJSON.getString("Interstitial").equals("null")) {
                        if (interstitialAd != null) {
                            interstitialAd.show();
                        }
                    }
                 } catch (JSONException ignored) {}
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the keyboard for the search box. A second call, as the focus listener and the caller
     * both make, leaves it shown.
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager)getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(search, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Hides the keyboard for the focused view; with no focused view the exception is swallowed and
     * nothing changes.
     */
    public static void hideSoftKeyboard(@NonNull AppCompatActivity activity) {
        try{
            InputMethodManager inputMethodManager  = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }catch (Exception ignored){}
    }

    @SuppressLint("InflateParams")
    class CustomAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return MyJSONarray.length();
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId return placeholders; the click listener works from the
            // position alone.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Recycled rows reuse the holder stored in the view tag instead of looking the child
            // views up again.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.custom_tv, null);
                holder = new ViewHolder();
                holder.logo=view.findViewById(R.id.flag);
                holder.id = view.findViewById(R.id.title);
                holder.title = view.findViewById(R.id.name);
                holder.sub_title = view.findViewById(R.id.sub_title);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            try {
                JSONObject jsonObject = MyJSONarray.getJSONObject(i);
                holder.title.setText(jsonObject.getString("name"));
                holder.sub_title.setText(getIntent().getStringExtra("catName"));
                // The shown number is the row's position plus one in the current list, so numbers
                // change when a search filters the list.
                holder.id.setText(String.valueOf(i+1));
                // A row with an empty logo loads the bundled placeholder directly.
                if(jsonObject.getString("logo").length()!=0){
                    Picasso.get()
                            .load(jsonObject.getString("logo"))
                            .placeholder(R.drawable.logo_c)
                            .into(holder.logo);
                }else{
                    Picasso.get()
                            .load(R.drawable.logo_c)
                            .placeholder(R.drawable.logo_c)
                            .into(holder.logo);
                }
            } catch (Exception e) {
                // A row missing "name" or "logo" shows a toast and keeps whatever the recycled
                // view held.
                Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_LONG).show();
            }
            return view;
        }
    }

    /**
     * Caches a row's child views so getView need not call findViewById again for recycled rows.
     */
    static class ViewHolder {
        ImageView logo;
        TextView id,title,sub_title;
    }
}
