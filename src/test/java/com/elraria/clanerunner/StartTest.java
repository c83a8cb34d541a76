/*
 * Checks the launch path: the splash finishes within about 5 s, the intent it started names
 * ClaneRunnerActivity, and after building that activity c_2.k().d() is an AdScene and
 * c_2.k().i().a exceeds c_2.k().i().b.
 */
package com.elraria.clanerunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elraria.clanerunner.scenes.AdScene;

import org.cocos2d.nodes.c_2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = RunApplication.class)
public class StartTest {

    @Test
    public void theSplashLeadsToTheHub() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // its task waits 2 s on its own thread, starts the game and then finishes the splash
        for (int i = 0; i < 50 && !splash.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(splash.isFinishing());
        // Read only after the finishing check, so the intent has already been started.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ClaneRunnerActivity.class.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start and resume before the checks below.
        Robolectric.buildActivity(ClaneRunnerActivity.class, next).setup();
        assertTrue(c_2.k().d() instanceof AdScene);
        assertTrue(c_2.k().i().a > c_2.k().i().b);
    }
}
