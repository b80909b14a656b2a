/*
 * Stand-in for the Fast Android Networking library's request: a real POST with the user agent and
 * headers that the builder was given, made off the main thread. The body, or an ANError, is handed
 * to the listener on the main thread.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class ANRequest {
    private final String url;
    private final Map<String, String> headers;

    ANRequest(PostRequestBuilder builder) {
        url = builder.url;
        headers = builder.headers;
    }

    public void getAsString(StringRequestListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                headers.forEach(connection::setRequestProperty);
                connection.setDoOutput(true);
                connection.getOutputStream().close();
                String body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                main.post(() -> listener.onResponse(body));
            } catch (IOException e) {
                main.post(() -> listener.onError(new ANError(e)));
            }
        }).start();
    }

    public static class PostRequestBuilder {
        private final String url;
        private final Map<String, String> headers = new LinkedHashMap<>();

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder setUserAgent(String userAgent) {
            headers.put("User-Agent", userAgent);
            return this;
        }

        public PostRequestBuilder addHeaders(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
