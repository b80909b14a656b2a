/*
 * Stand-in for LibVLC: the served libvlc-all holds only Android native libraries and exits the
 * process when they don't load. It keeps the HTTP user agent that MediaPlayer sends.
 */
package org.videolan.libvlc;

import android.content.Context;

public class LibVLC {
    String userAgent;

    public LibVLC(Context context) {
    }

    public void setUserAgent(String name, String http) {
        userAgent = http;
    }

    /** Holds no native resources here, so there is nothing to free. */
    public void release() {
    }
}
