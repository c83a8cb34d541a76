/*
 * Runs the app's start-up end to end under Robolectric and prints what appears instead of
 * asserting anything. A local ad server is started once for the class, and its URL is published
 * through the noah.ad_server system property. The test then drives the splash until it starts
 * another activity and builds that activity from the captured intent. Finally it dumps the view
 * trees, the node tree reached from c_2.k().d(), the SDK's per-slot config and preloaded ads, and
 * every request the server received, all on standard out along with the Android log.
 */
package com.elraria.clanerunner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ad.config.ConfigReader;
import ad.loader.core.DefaultSdkContext;
import adserver.LocalAdServer;
import app.ad.show.AdShowBase;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.cocos2d.nodes.c_2;
import org.cocos2d.nodes.e_2;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches the app as its launcher would under Robolectric (RunApplication, the splash,
 * its intent into the game activity, the main looper and the engine's tick running) and prints
 * what the player sees, with the local ad server up. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunApplication.class, qualifiers = "land")
public class Start {
    /**
     * Shared by the whole class: started in startAdServer and stopped in stopAdServer.
     */
    private static LocalAdServer server;

    /** The ad server on this machine, which the SDK reaches through this setting, and the log. */
    @BeforeClass
    public static void startAdServer() throws Exception {
        // Port 0 lets the server choose a free port, so the actual address is only known through
        // server.url().
        server = LocalAdServer.start(0, new File("stubs/adserver/adserver.json"));
        // Set before any activity is built, so the SDK reads this URL when it starts.
        System.setProperty("noah.ad_server", server.url());
        ShadowLog.stream = System.out;
    }

    @AfterClass
    public static void stopAdServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show("splash", splash);
        Intent next;
        // the splash's task waits 2 s and loads the sounds on its own thread, then starts the game
        while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // and finishes once its task is done
        for (int i = 0; i < 50 && !splash.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("splash finishing: " + splash.isFinishing());
        // Built from the intent the splash sent, so the activity sees the same component and
        // extras.
        Activity game = Robolectric.buildActivity(ClaneRunnerActivity.class, next).setup().get();
        // Advances the looper clock by 3 s, running delayed tasks posted during setup before the
        // screen is dumped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        show("game", game);
        System.out.println("scene: " + c_2.k().d().getClass().getSimpleName() + ", window "
                + c_2.k().i().a + "x" + c_2.k().i().b);
        print(c_2.k().d(), "  ");
        ConfigReader config = DefaultSdkContext.getInstance().getConfig();
        System.out.println("config fetched, slot config url " + config.getSlotConfigUrl());
        for (String slot : new String[] {"slot_banner", "slot_interstitial", "slot_rewarded", "slot_native"}) {
            System.out.println("  " + slot + " mediations " + config.getMediations(slot));
            // getAdnsBySlot may return null for a slot; the loop condition checks that on every
            // pass, so such a slot prints no preloaded lines.
            List<AdShowBase> preloaded = DefaultSdkContext.getInstance().getCache().getAdnsBySlot(slot);
            for (int i = 0; preloaded != null && i < preloaded.size(); i++) {
                System.out.println("    preloaded " + preloaded.get(i).getAdSlot().getAdnName() + " " + preloaded.get(i).getAdSlot().getPlacementId());
            }
        }
        System.out.println("the local ad server received:");
        for (LocalAdServer.Hit hit : server.received()) {
            System.out.println("  " + hit);
        }
    }

    private static void show(String name, Activity activity) {
        System.out.println(name + " screen (" + activity.getClass().getSimpleName() + "):");
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Positions are relative to the parent; a TextView also shows its text in quotes.
        System.out.println(indent + view.getClass().getSimpleName()
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "")
                + " at " + view.getLeft() + "," + view.getTop() + " " + view.getWidth() + "x"
                + view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * Walks the e_2 tree depth first through getChildren, indenting each level by two more spaces
     * and printing each node's toString.
     */
    private static void print(e_2 node, String indent) {
        System.out.println(indent + node);
        for (e_2 child : node.getChildren()) {
            print(child, indent + "  ");
        }
    }
}
