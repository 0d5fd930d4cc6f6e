/*
 * Tests the launcher splash TYRSplashActvity and the small helpers around it. The splash class
 * named in the config (TYSplash, whose static before and after the tests set) can hold the splash
 * before or after its image. tyr_config.json supplies the image, background colour and
 * orientation. The jump target comes from the activity's meta-data. Every key is swallowed. The
 * tests also cover TYRL logging, which prints only at DEBUG, and TYRT toasts, which are posted to
 * the main looper from any thread.
 */
package com.fentato.sdk;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.h5.MainActivity;
import com.fentato.sdk.core.TRCore;
import com.fentato.sdk.core.TYRSplashActvity;
import com.fentato.sdk.tyb.TYSplash;
import com.sdk.tysdk.TestKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * The Robolectric application, used for package-manager edits and as the toast context.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestKit.setUp();
        // Reset, since these statics outlive a single test.
        TYSplash.before = TYSplash.after = 0;
    }

    // not made visible: Robolectric's frames would run the fade-in (and the clock) through at once
    TYRSplashActvity splash() { return Robolectric.buildActivity(TYRSplashActvity.class).create().start().resume().get(); }

    /**
     * Advances main-looper time by exactly ms, so timed posts can be checked on either side of
     * their deadline.
     */
    void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /**
     * The splash's own root view, the first child of the content frame.
     */
    ViewGroup content(TYRSplashActvity a) { return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0); }

    @Test
    public void splashClassHoldsTheSplashBeforeOrAfterTheImage() {
        // A 500 ms before delay: at 499 ms no image and no jump, and the jump and finish come at
        // exactly 500.
        TYSplash.before = 500;
        TYRSplashActvity a = splash();
        idle(499);
        assertEquals(0, content(a).getChildCount());
        assertNull(shadowOf(a).getNextStartedActivity());
        idle(1);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        TYSplash.before = 0;
        // With an after delay of 300, the image shows without its fade-in animation and the jump
        // comes 300 ms later.
        TYSplash.after = 300;
        a = splash();
        assertNull(content(a).getChildAt(0).getAnimation());
        idle(300);
        assertNotNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }

    @Test
    public void namedClassThatDoesNotExistIsSkipped() {
        // An unknown class name yields null instead of throwing, so the splash can go on without
        // it.
        assertNull(TYRUtils.getObjectByFullPackageName(app, "com.fentato.sdk.tyb.NoSuchSplash", false));
    }

    @Test
    public void showsAssetsImageOnSettingBackgroundAndSetsIsLand() {
        // isLand starts true and the config's portrait setting must turn it false.
        TRCore.isLand = true;
        ImageView iv = (ImageView) content(splash()).getChildAt(0);
        assertFalse(TRCore.isLand); // tyr_config.json: portrait
        assertNotNull(((BitmapDrawable) iv.getDrawable()).getBitmap());
        // The image is a decoded bitmap on the config's colour background, and it has the fade-in
        // animation.
        assertEquals(Color.parseColor("#000000"), ((ColorDrawable) iv.getBackground()).getColor());
        assertNotNull(iv.getAnimation());
    }

    @Test
    public void withoutJumpMetaDataItJustFinishes() throws Exception {
        // Clearing the activity's meta-data removes the jump target, so after the usual wait it
        // only finishes.
        ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, TYRSplashActvity.class), 0);
        info.metaData = null;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
        TYRSplashActvity a = Robolectric.buildActivity(TYRSplashActvity.class).setup().get();
        idle(2100);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }

    @Test
    public void swallowsEveryKey() {
        TYRSplashActvity a = splash();
        // Both dispatch and onKeyDown report the key as handled, and back does not finish the
        // splash.
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(a.isFinishing());
    }

    @Test
    public void logsOnlyWhenSwitchedOnAndToastsFromAnyThread() throws Exception {
        // At INFO the TRLog tag is not loggable, so the first line is dropped. The message is
        // stored with a trailing space.
        ShadowLog.setLoggable("TRLog", Log.INFO);
        TYRL.e("a", "hidden");
        ShadowLog.setLoggable("TRLog", Log.DEBUG);
        TYRL.e("a", "shown");
        assertEquals("[shown ]", ShadowLog.getLogsForTag("TRLog").stream().map(l -> l.msg).toList().toString());

        // Toasts shown off the main thread are queued. None exist until idle(0) runs the main
        // looper, and show_e wraps its text as "< y >".
        Thread t = new Thread(() -> { TYRT.show(app, "x"); TYRT.show_e(app, "y"); });
        t.start();
        t.join();
        assertEquals(0, ShadowToast.shownToastCount());
        idle(0);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("< y >", ShadowToast.getTextOfLatestToast());
    }
}
