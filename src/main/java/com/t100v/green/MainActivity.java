/*
 * Starts the app by loading the key through function.LoadKey and then posting a request for the
 * config while an indeterminate progress dialog shows. A reply is parsed into the static myJSON,
 * which other screens read, and TV_Categories is started in this activity's place. If the reply
 * isn't a JSON object, or the request fails, the dialog is dismissed and the error's message is
 * shown in a short toast. In that case this activity stays open and nothing repeats the request.
 */
package com.t100v.green;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher. Loads the key, downloads the config into myJSON, then opens TV_Categories in its place.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Static, so it outlives this activity after finish(). It is null until a reply has parsed.
     */
    static JSONObject myJSON;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the request, so the key is in place before any later screen uses
        // function.key.
        function.LoadKey();

        final ProgressDialog dialog = ProgressDialog.show(MainActivity.this, "", "Downloading Config...", true);
        AndroidNetworking.post("https://app.example/streams/config.php")
                .setUserAgent("your user agent")
                .addHeaders("Cookie","your cookie")
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed first on both paths, so the dialog never outlives the request.
                        dialog.dismiss();
                        try {
                            // Assigned before startActivity, so TV_Categories finds the config
                            // already set when it starts.
                            myJSON = new JSONObject(response);
                            startActivity(new Intent(MainActivity.this, TV_Categories.class));
                            // Reached only when parsing succeeded; a JSONException skips it and
                            // leaves this activity on screen.
                            finish();
                        } catch (JSONException e) {
                            Toast.makeText(MainActivity.this,e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        dialog.dismiss();
                        Toast.makeText(MainActivity.this,anError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
