package com.fentato.sdk.tyb;

import android.app.Activity;
import com.fentato.sdk.cb.ISplashCB;

/** The splash_p class FENTATO_MODEL names; tests set what it returns. */
public class TYSplash implements ISplashCB {
    /**
     * These are static because the splash builds its own instance; tests set them directly.
     */
    public static long before, after;
    public long onSetContentBefore(Activity a, Object o) { return before; }
    public long onSetContentAfter(Activity a, Object o) { return after; }
}
