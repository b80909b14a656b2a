/*
 * Shows the TV categories from the app config in a grid and opens a category in Player. A tap
 * posts to the list endpoint, stores the whole response under "list.txt" through function.SetData,
 * then starts Player with the category's id and name. Player reads that stored text back and picks
 * the array whose key is the category id.
 */
package com.t100v.green;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TV_Categories extends AppCompatActivity {
    GridView listcats;
    JSONArray MyJSONarray;
    CustomAdapter customAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_categories);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION );
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        listcats=findViewById(R.id.listcats);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The width is converted to density-independent pixels so the column count does not depend
        // on the screen's pixel density.
        float dpWidth  = displayMetrics.widthPixels / displayMetrics.density;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            listcats.setNumColumns(2);
        }else{
            // In landscape each column is about 175 dp wide, rounded to the nearest whole number,
            // for example 960 dp / 175 = 5.49 gives 5 columns.
            listcats.setNumColumns( Integer.valueOf(String.format("%.0f", dpWidth/175)));
        }

        try {
            // A config without "categories" throws, and then no adapter is set and the grid stays
            // empty.
            MyJSONarray=MainActivity.myJSON.getJSONArray("categories");
            customAdapter=new CustomAdapter();
            listcats.setAdapter(customAdapter);
        } catch (JSONException e) {
            Toast.makeText(TV_Categories.this,e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        listcats.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The dialog stays until the request answers; both callbacks dismiss it.
                final ProgressDialog dialog = ProgressDialog.show(TV_Categories.this, "", "Downloading List...", true);
                AndroidNetworking.post("https://app.example/streams/list.php")
                        .setUserAgent("your user agent")
                        .addHeaders("Cookie","your cookie")
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // The response is stored before any parsing, so Player receives it
                                // even if it is not valid JSON.
                                function.SetData(TV_Categories.this,"list.txt",response);
                                dialog.dismiss();
                                try {
                                    // position is the tapped cell, captured by the listener, so
                                    // the category opened is the one tapped even though the answer
                                    // arrives later.
                                    JSONObject jsonObject = MyJSONarray.getJSONObject(position);
                                    Intent newActivity = new Intent(TV_Categories.this, Player.class);
                                    newActivity.putExtra("catID", jsonObject.getString("id"));
                                    newActivity.putExtra("catName", jsonObject.getString("name"));
                                    startActivity(newActivity);
                                } catch (JSONException ignored) {}
                            }
                            @Override
                            public void onError(ANError anError) {
                                dialog.dismiss();
                                Toast.makeText(TV_Categories.this,anError.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
    }

    @SuppressLint("InflateParams")
    class CustomAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return MyJSONarray.length();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.custom_tvcat, null);
                holder = new ViewHolder();
                holder.title=view.findViewById(R.id.title);
                holder.flag1=view.findViewById(R.id.flag1);
                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }
            try {
                JSONObject object = MyJSONarray.getJSONObject(i);
                // The cell text shows the name followed by the count in parentheses, for example
                // "News (12)".
                holder.title.setText(object.getString("name")+" ("+object.getString("count")+")");
                // The flag image URL is built from the category id, and the placeholder shows
                // until it loads or if it fails.
                Picasso.get()
                        .load("http://app.example/streams/images/flags/"+object.getString("id")+".png")
                        .placeholder(R.drawable.placeholder_flag)
                        .into(holder.flag1);
            } catch (Exception e) {
               // A category missing "name", "count" or "id" shows a toast and keeps the recycled
               // view's old content.
               Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_LONG).show();
            }
        return view;
        }
    }

    /**
     * Caches a grid cell's title and flag views for reuse by getView.
     */
    static class ViewHolder {
        TextView title;
        ImageView flag1;
    }
}
