/*
 * Stand-in for LibVLC's video layout: a plain FrameLayout that layouts can inflate. Nothing renders
 * into it here.
 */
package org.videolan.libvlc.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VLCVideoLayout extends FrameLayout {
    public VLCVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
