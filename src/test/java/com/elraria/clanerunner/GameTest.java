/*
 * Plays the game through its activity under Robolectric. Taps go to the GL view at the spot of a
 * sprite showing a named frame, other views are clicked by their index in the GL view's parent
 * frame, and the back key is sent as a key event. After each step the main looper's clock is
 * advanced so scenes, timers and dialogs move on. The tests then check the class of the object
 * c_2.k().d() returns, dialogs, started intents, stored settings, media players and, with a local
 * ad server, the native, banner, interstitial and rewarded ads.
 */
package com.elraria.clanerunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import app.util.FileOps;
import app.util.Logger;

import com.elravo.adn.ucads.AdConfig2;
import com.elravo.api.NativeAdView;
import com.elravo.api.OpenLogFileActivity;
import com.fearlessrun.R;
import com.elraria.clanerunner.common.DifficultyConfig;
import com.elraria.clanerunner.manager.PreferenceStore;
import com.elraria.clanerunner.scenes.AdScene;
import com.elraria.clanerunner.scenes.HomeScene;
import com.elraria.clanerunner.scenes.LevelSelectScene;
import com.elraria.clanerunner.scenes.MenuScene;
import com.elraria.clanerunner.scenes.ResultScene;
import com.elraria.clanerunner.scenes.StageScene;

import adserver.LocalAdServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2d.nodes.c_2;
import org.cocos2d.nodes.e_2;
import org.cocos2d.nodes.f_2;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The game as the player drives it: touches on the game view, clicks on its other views and the back key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunApplication.class)
public class GameTest {

    private ActivityController<ClaneRunnerActivity> controller;
    private ClaneRunnerActivity activity;

    @Before
    public void start() {
        // setup takes the activity through create, start and resume, and the 100 ms run lets the
        // posted start-up work run before any tap.
        controller = Robolectric.buildActivity(ClaneRunnerActivity.class).setup();
        activity = controller.get();
        run(100);
    }

    @Test
    public void scenesFollowTouchesAndTheBackKey() {
        // The game opens on AdScene. Play leads to StageScene, level leads to LevelSelectScene,
        // and each back press returns one step.
        assertTrue(c_2.k().d() instanceof AdScene);
        tap("menu_play.png");
        assertTrue(c_2.k().d() instanceof StageScene);
        tap("menu_level.png");
        assertTrue(c_2.k().d() instanceof LevelSelectScene);
        back();
        assertTrue(c_2.k().d() instanceof StageScene);
        back();
        assertTrue(c_2.k().d() instanceof AdScene);
        tap("menu_home.png");
        assertTrue(c_2.k().d() instanceof HomeScene);
        back();
        // From HomeScene, two back presses end at the quit dialog, and confirming it finishes the
        // activity once the looper has run.
        back();
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to quit the game?",
                shadowOf(quit).getMessage().toString());
        quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePolicyLinkOpensThePolicyPage() {
        ViewGroup frame = (ViewGroup) activity.glView.getParent();
        // Child 1 of the frame is the policy link, and its click starts a VIEW intent for the
        // policy page.
        TextView policy = (TextView) frame.getChildAt(1);
        assertEquals("policy", policy.getText().toString());
        policy.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://policy.example/public/index.html", view.getDataString());
    }

    @Test
    public void theLogViewsOpenAndSaveTheSdkLog() {
        Logger.log("log viewer line");
        ViewGroup frame = (ViewGroup) activity.glView.getParent();
        // Children 3, 4 and 2 of the frame open the core log, open the full log and save it, and
        // each caption is checked before the click.
        click(frame, 3, "OpenCoreLog");
        Intent open = shadowOf(activity).getNextStartedActivity();
        String path = open.getStringExtra("log_filepath");
        assertEquals(Logger.getCoreLogFile().getPath(), path);
        assertTrue(FileOps.readFileToString(new File(path)).contains("log viewer line"));
        // The log viewer, started with the same intent, loads the log file's URI into its web
        // view.
        WebView webView = Robolectric.buildActivity(OpenLogFileActivity.class, open).setup().get()
                .findViewById(R.id.open_logfile_webview);
        assertEquals(Uri.fromFile(new File(path)).toString(), shadowOf(webView).getLastLoadedUrl());

        click(frame, 4, "OpenAllLog");
        assertEquals(Logger.getAllLogFile().getPath(),
                shadowOf(activity).getNextStartedActivity().getStringExtra("log_filepath"));
        click(frame, 2, "SaveLog");
        // Saving copies the full log to all.log in the app's external files directory, including
        // the line logged above.
        String saved = FileOps.readFileToString(new File(activity.getExternalFilesDir(null), "all.log"));
        assertTrue(saved.contains("log viewer line"));
    }

    @Test
    public void settingsAreStoredAndTuneTheGame() {
        tap("menu_settings.png");
        assertTrue(c_2.k().d() instanceof MenuScene);
        // The frames show the current state: tapping the sound-on sprite turns sound off, and
        // tapping the normal sprite stores hard.
        tap("menu_sound_on.png");
        tap("menu_normal.png");
        assertEquals(false, PreferenceStore.getInstance().get("sound", true));
        assertEquals("hard", PreferenceStore.getInstance().get("difficulty", "normal"));
        DifficultyConfig.applyDifficulty();
        // With hard stored, applyDifficulty sets maxHeight to 250.
        assertEquals(250, DifficultyConfig.maxHeight);
        back();
        assertTrue(c_2.k().d() instanceof AdScene);
    }

    @Test
    public void theRunnerJumpsCollectsAndDiesOnABoxThenGivesUp() {
        tap("menu_play.png");
        tap("menu_level.png");
        f_2 runner = find(c_2.k().d(), "runner01.png");
        // ground is the runner's b coordinate before the tap. 300 ms after the tap it is higher,
        // which shows the jump.
        float ground = runner.getPosition().b;
        tap("runner01.png");
        run(300);
        assertTrue(runner.getPosition().b > ground);
        // Four seconds of play runs the runner into a box, which raises the revive dialog.
        run(4000);
        AlertDialog revive = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("He's died, and do you want to revive him?",
                shadowOf(revive).getMessage().toString());
        // Declining the revive ends the run on the result scene as a loss with the points
        // collected so far.
        revive.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        run(100);
        assertTrue(c_2.k().d() instanceof ResultScene);
        assertEquals(false, ResultScene.won);
        assertTrue(ResultScene.score > 0);

        // a later run is not given up again when the activity comes back
        tap("menu_ok.png");
        tap("menu_level.png");
        // Pausing and resuming on the level list must not give up a run again, so the scene stays
        // LevelSelectScene.
        controller.pause().resume();
        run(100);
        assertTrue(c_2.k().d() instanceof LevelSelectScene);
    }

    @Test
    public void reviveWithNoAdToShowGivesUp() throws Exception {
        tap("menu_play.png");
        tap("menu_level.png");
        run(4000);
        AlertDialog revive = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting asks for a rewarded ad, and with no ad server the load fails, a toast
        // apologizes and the result scene follows.
        revive.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the rewarded ad fails on the SDK's threads: there is no ad server
        waitUntil(() -> c_2.k().d() instanceof ResultScene);
        assertEquals("We are so sorry.", ShadowToast.getTextOfLatestToast());
        assertTrue(c_2.k().d() instanceof ResultScene);
        back();
        assertTrue(c_2.k().d() instanceof StageScene);
    }

    @Test
    public void reviveWithTheRewardGoesOn() throws Exception {
        LocalAdServer server = startAdServer();
        try {
            tap("menu_play.png");
            tap("menu_level.png");
            run(4000);
            AlertDialog revive = (AlertDialog) ShadowDialog.getLatestDialog();
            revive.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The reward path is followed by waiting for its exact closed log line.
            waitUntil(() -> logged(" Noah-Core closed "));
            // the rewarded video's own screen covered the game while it played
            controller.pause().resume();
            f_2 runner = find(c_2.k().d(), "runner01.png");
            float x = runner.getPosition().a;
            run(500);
            // After the revive, the runner's a coordinate keeps growing, so the run goes on.
            assertTrue(runner.getPosition().a > x);
            // a jump after it is not cut short by a second revive when the activity comes back
            tap("runner01.png");
            float y = runner.getPosition().b;
            controller.pause().resume();
            // The jump's b coordinate is the same after pause and resume.
            assertEquals(y, runner.getPosition().b, 0);
        } finally {
            stop(server);
        }
    }

    @Test
    public void pauseStopsTheRunnerAndShowsTheNativeAdWhichBackClosesFirst() throws Exception {
        LocalAdServer server = startAdServer();
        try {
            tap("menu_play.png");
            tap("menu_level.png");
            tap("pause01.png");
            f_2 runner = find(c_2.k().d(), "runner01.png");
            float x = runner.getPosition().a;
            final ViewGroup frame = (ViewGroup) activity.glView.getParent();
            // The native ad view is added as the frame's last child once it is ready, and the
            // runner's a coordinate is unchanged meanwhile, so the pause holds.
            waitUntil(() -> frame.getChildAt(frame.getChildCount() - 1) instanceof NativeAdView);
            assertEquals(x, runner.getPosition().a, 0);
            View card = frame.getChildAt(frame.getChildCount() - 1);
            assertTrue(card.isShown());
            for (int id : new int[] {R.id.native_ad_title, R.id.native_ad_content, R.id.native_ad_call_to_action}) {
                assertTrue(((TextView) card.findViewById(id)).getText().length() > 0);
            }
            // the ucads native wins the slot on its server price
            assertEquals("Sky Hopper", ((TextView) card.findViewById(R.id.native_ad_title)).getText().toString());
            for (int id : new int[] {R.id.native_ad_icon, R.id.native_ad_media_view}) {
                // The icon and media containers must hold child views, so content was actually
                // placed in them.
                assertTrue(((ViewGroup) card.findViewById(id)).getChildCount() > 0);
            }
            assertTrue(card.findViewById(R.id.icon_close).isShown());
            // The first back press closes the native card and leaves the scene as it was, and only
            // the second leaves the level list.
            back();
            assertTrue(!card.isShown());
            assertTrue(c_2.k().d() instanceof LevelSelectScene);
            back();
            assertTrue(c_2.k().d() instanceof StageScene);
        } finally {
            stop(server);
        }
    }

    @Test
    public void bannerTopLeftOnTheLevelListAndInterstitialBackAtTheHub() throws Exception {
        LocalAdServer server = startAdServer();
        try {
            tap("menu_play.png");
            final ViewGroup frame = (ViewGroup) activity.glView.getParent();
            // Child 5 of the frame is the banner, added after the five views before it, and a left
            // plus top of 0 puts it at the top-left corner.
            waitUntil(() -> frame.getChildCount() > 5);
            View banner = frame.getChildAt(5);
            assertTrue(banner.isShown() && ((ViewGroup) banner).getChildCount() > 0);
            assertEquals(0, banner.getLeft() + banner.getTop());
            back();
            // Leaving the level list hides the banner, and the interstitial that follows is shown
            // and closed, as its log line shows.
            assertTrue(!banner.isShown());
            waitUntil(() -> logged(" Noah-Core inter closed "));
            assertTrue(logged(" Noah-Core inter closed "));
        } finally {
            stop(server);
        }
    }

    @Test
    public void theLevelMusicLoopsAndSoundOffSilencesIt() {
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // Every data source gets a default media info, which the shadow player looks up for each
        // source. The create listener collects each new player, and the first one is the level
        // music.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        tap("menu_play.png");
        tap("menu_level.png");
        MediaPlayer music = players.get(0);
        assertTrue(music.isPlaying() && music.isLooping());
        back();
        assertTrue(!music.isPlaying());
        back();
        tap("menu_settings.png");
        tap("menu_sound_on.png");
        back();
        tap("menu_play.png");
        tap("menu_level.png");
        // Once sound is switched off in the settings, the level music does not play again.
        assertTrue(!music.isPlaying());
    }

    /** The local ad server, which the SDK reaches through this setting, as the start sets it. */
    private static LocalAdServer startAdServer() throws Exception {
        // Port 0 picks a free port, and the stub JSON file supplies the ads the server returns.
        LocalAdServer server = LocalAdServer.start(0, new File("stubs/adserver/adserver.json"));
        System.setProperty("noah.ad_server", server.url());
        // the ucads part keeps the first SDK context of the process (the app has one), so it is
        // pointed at this server too
        if (AdConfig2.getAdContext() != null) {
            AdConfig2.getAdContext().getConfig().saveSlotConfig("", new JSONObject().put("context_data",
                    new JSONObject().put("slot_url", server.url() + "/adsserver/sdk_ad_request")));
        }
        return server;
    }

    private static void stop(LocalAdServer server) {
        server.stop();
        // Clearing the property matters because reviveWithNoAdToShowGivesUp relies on there being
        // no ad server.
        System.clearProperty("noah.ad_server");
    }

    /** Lets the SDK's threads and the main looper run until done, for 10 s at most. */
    private void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 50 ms for the SDK's threads and advances the main looper by 50 ms. It
        // returns silently on timeout, so callers assert afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            run(50);
        }
    }

    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The match is exact, leading and trailing spaces included.
            if (message.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    private void run(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void back() {
        // Only the key-down event is sent, and the 100 ms run lets the scene react.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        run(100);
    }

    private static void click(ViewGroup frame, int index, String caption) {
        // Checking the caption first makes a shifted child order fail here instead of clicking the
        // wrong view.
        TextView view = (TextView) frame.getChildAt(index);
        assertEquals(caption, view.getText().toString());
        view.performClick();
    }

    /** Taps the screen on the sprite showing that frame. */
    private void tap(String frame) {
        float[] origin = new float[2];
        float[] box = find(c_2.k().d(), frame, origin).getBoundingBox();
        // The middle of the bounding box, offset by the summed positions of the parents, gives the
        // point to touch.
        float x = origin[0] + (box[0] + box[2]) / 2;
        float y = origin[1] + (box[1] + box[3]) / 2;
        // Only a down event is sent, and the vertical value is mirrored against c_2.k().i().b
        // because touch coordinates on a view count from the top.
        activity.glView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x,
                c_2.k().i().b - y, 0));
        run(100);
    }

    /**
     * Finds the sprite anywhere under root and discards the offset.
     */
    static f_2 find(e_2 root, String frame) {
        return find(root, frame, new float[2]);
    }

    /** The sprite showing that frame under root; origin gets the sum of its parents' positions. */
    private static f_2 find(e_2 root, String frame, float[] origin) {
        // The search goes depth-first in child order, so the first match wins. On the way back up
        // each level adds its root's position, which makes origin the sum of every ancestor's
        // position.
        for (e_2 child : root.getChildren()) {
            f_2 found = child instanceof f_2 && ((f_2) child).displayedFrame() != null
                    && frame.equals(((f_2) child).displayedFrame().name) ? (f_2) child : find(child, frame, origin);
            if (found != null) {
                origin[0] += root.getPosition().a;
                origin[1] += root.getPosition().b;
                return found;
            }
        }
        // Null when no sprite under root shows the frame, and tap then fails with a
        // NullPointerException.
        return null;
    }
}
