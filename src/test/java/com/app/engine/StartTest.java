package com.app.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J01 as far as the splash goes: the start hands over to TransLaunchFullAdsActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static SplashActivity startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // consent, then the ad callbacks and the 1.5 s check; no ad ever arrives
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    private static void assertOpened(SplashActivity splash, Class<?> screen) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals("Launch", next.getStringExtra("full_ads_type"));
    }

    @Test
    public void firstRunShowsTheStartButtonAndItsTapOpensTransLaunch() {
        SplashActivity splash = startSplash();
        View start = splash.findViewById(2131363392);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());

        start.performClick();

        assertOpened(splash, TransLaunchFullAdsActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void returningRunOpensTransLaunchByItself() {
        startSplash().findViewById(2131363392).performClick();

        SplashActivity again = startSplash();

        assertEquals(View.GONE, again.findViewById(2131363392).getVisibility());
        assertOpened(again, TransLaunchFullAdsActivity.class);
        assertTrue(again.isFinishing());
    }
}
