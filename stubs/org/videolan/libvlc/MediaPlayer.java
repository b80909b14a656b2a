/*
 * Stand-in for LibVLC's MediaPlayer, which decodes and renders nothing here. play(uri) reads the
 * stream in the background with the LibVLC's user agent and posts to the main thread Opening, then
 * Playing once the server answers, EncounteredError when the stream can't be opened, and EndReached
 * when its body ends. stop(), or another play, ends the read quietly: its events are dropped.
 * release() does the same, and the player isn't used again.
 */
package org.videolan.libvlc;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.videolan.libvlc.util.VLCVideoLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class MediaPlayer {
    public static class Event {
        public static final int Opening = 0x102;
        public static final int Playing = 0x104;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public final int type;

        Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public enum ScaleType { SURFACE_FILL }

    private final LibVLC libVLC;
    private final Handler main = new Handler(Looper.getMainLooper());
    private EventListener listener;
    /** The read under way, or null when stopped. */
    private volatile Object playing;
    private boolean released;

    public MediaPlayer(LibVLC libVLC) {
        this.libVLC = libVLC;
    }

    public void attachViews(VLCVideoLayout surfaceFrame, Object displayManager, boolean subtitles, boolean textureView) {
    }

    public void detachViews() {
    }

    public void setVideoScale(ScaleType type) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void play(Uri uri) {
        Object read = new Object();
        playing = read;
        String userAgent = libVLC.userAgent;
        String url = uri.toString();
        post(read, Event.Opening);
        new Thread(() -> {
            try {
                URLConnection connection = new URL(url).openConnection();
                connection.setRequestProperty("User-Agent", userAgent);
                try (InputStream body = connection.getInputStream()) {
                    post(read, Event.Playing);
                    byte[] buffer = new byte[8192];
                    while (playing == read && body.read(buffer) >= 0) {
                    }
                }
                post(read, Event.EndReached);
            } catch (IOException e) {
                post(read, Event.EncounteredError);
            }
        }).start();
    }

    public void stop() {
        playing = null;
    }

    public void release() {
        stop();
        released = true;
    }

    public boolean isReleased() {
        return released;
    }

    /** The listener is read when the event runs, as Player sets it after its first play. */
    private void post(Object read, int type) {
        main.post(() -> {
            if (playing == read && listener != null) {
                listener.onEvent(new Event(type));
            }
        });
    }
}
