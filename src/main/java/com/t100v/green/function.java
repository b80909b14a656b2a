/*
 * Static helpers and shared state used by the activities. It holds the XOR key that Player uses
 * for its user agent, the banner-clicked flag shared by all Player screens, key-value storage in
 * the "myPref" preferences, file reading, case-insensitive search over JSON arrays and byte-size
 * formatting. The key is filled in only by the Firebase listener that LoadKey registers.
 */
package com.t100v.green;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.Charset;

import org.json.JSONArray;

public class function {
    /**
     * Shared across activities for the lifetime of the process and reset only when the process
     * starts again.
     */
    static Integer interstitialShowed=0;
    public static String key="";
    static Boolean BannerClicked=false;

    public static String GetFileContent(Context context,String filename){
        // Stays null when the file cannot be opened or read.
        String fileContents = null;
        try {
            File myFile = new File(context.getFilesDir().getAbsolutePath() + "/" + filename);
            FileReader fileReader = new FileReader(myFile);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            StringBuilder stringBuilder = new StringBuilder();
            String line  = bufferedReader.readLine();
            while ( line != null){
                // Every line, the last included, gets a trailing "\n", so a file "a\nb" comes back
                // as "a\nb\n".
                stringBuilder.append(line).append("\n");
                line = bufferedReader.readLine();
            }
            bufferedReader.close();
            fileContents=stringBuilder.toString();
        }catch(IOException ignored){}
        return fileContents;
    }

    /**
     * Registers a listener on the "key" node and returns key as it stands at that moment; the
     * listener replaces key each time the value arrives or changes.
     */
    public static String LoadKey() {
        DatabaseReference reference=FirebaseDatabase.getInstance().getReference().child("key");
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The snapshot value is stored as text in the static key that XorString reads.
                key =dataSnapshot.getValue().toString();
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        reference.addValueEventListener(listener);
        return key;
    }

    /**
     * Hides the keyboard for the activity's focused view; the exception when nothing has focus is
     * swallowed.
     */
    public static void hideSoftKeyboard(@NonNull AppCompatActivity activity) {
        try{
            InputMethodManager inputMethodManager  = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }catch (Exception ignored){}
    }

    /**
     * XORs the UTF-8 bytes with the key bytes in a repeating cycle, for example with a 3-byte key
     * byte 4 uses key byte 4 % 3 = 1.
     */
    public static String XorString(String MainString ){
        Charset UTF8_CHARSET = Charset.forName("UTF-8");
        byte[] stringAsByteArray = MainString.getBytes(UTF8_CHARSET);
        byte[] keyAsByteArray = key.getBytes(UTF8_CHARSET);
        for(int i = 0; i < stringAsByteArray.length; i++) {
            stringAsByteArray[i] ^= keyAsByteArray[i % keyAsByteArray.length];
        }
        return new String(stringAsByteArray,UTF8_CHARSET);
    }

    /**
     * Picks the unit by the size range in powers of 1024, for example 1536 gives 1.5 kB, formatted
     * with no decimals as "2 KB/s", and 500 gives "500 Bytes".
     */
    public static String getSize(long size) {
        @SuppressLint("DefaultLocale") String s = "";
        double kb = size / 1024.00;
        double mb = kb / 1024.00;
        double gb = mb / 1024.00;
        double tb = gb / 1024.00;
        if (size < 1024) {
            s = size + " Bytes";
        } else if (size >= 1024 && size < (1024 * 1024)) {
            s = String.format("%.0f", kb) + " KB/s";
        } else if (size >= (1024 * 1024) && size < (1024 * 1024 * 1024)) {
            s = String.format("%.2f", mb) + " MB/s";
        } else if (size >= (1024 * 1024 * 1024) && size < (1024 * 1024 * 1024*1024L)) {
            s = String.format("%.2f", gb) + " GB/s";
        } else if (size >= (1024 * 1024 * 1024 * 1024L)) {
            s = String.format("%.2f", tb) + " TB/s";
        }
        return s;
    }

    /**
     * commit writes synchronously before returning, and the result is always the empty string.
     */
    public static String SetData(Context context,String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("myPref", Activity.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
        return "";
    }

    public static String GetData(Context context,String key) {
        SharedPreferences prefs = context.getSharedPreferences("myPref", Activity.MODE_PRIVATE);
        // Returns the empty string when nothing is stored under the key.
        return prefs.getString(key, "");
    }

    /**
     * Case-insensitive substring match on one field, for example value "bbc" matches a name of
     * "BBC One".
     */
    public static JSONArray SearchJSON( String key,String value,JSONArray JSONData) {
        JSONArray Searched=new JSONArray();
        if(key.equals("") || value.equals("") ){
            // An empty key or value returns the input array itself, not a copy.
            return JSONData;
        }
        for (int i = 0; i < JSONData.length(); i++) {
            try {
                if (JSONData.getJSONObject(i).getString(key).toLowerCase().indexOf(value.toLowerCase()) >= 0) {
                    Searched.put(JSONData.getJSONObject(i));
                }
            } catch (Exception ignored) {}
        }
        return Searched;
    }

}
