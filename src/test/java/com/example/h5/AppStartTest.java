/*
 * Runs the launch path end to end under Robolectric. The launcher splash must start MainActivity
 * and finish itself. MainActivity, started from the splash's own intent, must then sign in and
 * load a game page whose url carries the game_uin and a token.
 */
package com.example.h5;

import android.content.Intent;
import android.os.Looper;

import com.fentato.sdk.core.TYRSplashActvity;
import com.sdk.tysdk.TestKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The app's start (README): the launcher splash jumps into MainActivity, which signs in and loads the game page. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void splashJumpsIntoMainActivityWhichLoadsTheGamePage() throws Exception {
        ShadowLog.stream = System.out;
        TestKit.setUp();
        ActivityController<TYRSplashActvity> splash = Robolectric.buildActivity(TYRSplashActvity.class).setup();
        // 2100 ms of main-looper time lets the splash's timed jump run before its started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // The intent the splash sent is replayed, so MainActivity starts with the same extras the
        // splash gave it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        String page = main.mWebView.getUrl();
        System.out.println("game page: " + page);
        // The url must begin with the game page for id 1001 and the game_uin prefix, and carry a
        // token parameter.
        assertTrue(page, page.startsWith("https://release.h5portal.example/h5game/1001.html?&game_uin=gp118899_"));
        assertTrue(page, page.contains("&token="));
    }
}
