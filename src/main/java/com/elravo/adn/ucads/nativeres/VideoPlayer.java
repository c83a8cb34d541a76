/*
 * Wraps a video player, either one made by the SDK's configured factory or a MediaTextureView, and
 * forwards its events to a single PlayerCallback. Control calls catch IllegalStateException, log
 * it and return a fallback value. While playing, a timer on TaskExecutor queue 2 calls onTick
 * every 500 ms. start restarts the timer; pause, completion, release and an error with no callback
 * remove it; playState decides whether it reschedules itself.
 */
package com.elravo.adn.ucads.nativeres;

import android.content.Context;
import android.view.View;

import ad.loader.core.AdSdkContext;
import app.util.Logger;
import app.util.StringUtils;
import app.util.TaskExecutor;
import com.elravo.adn.ucads.video.MediaTextureView;
import com.elravo.api.net.VideoPlayCallback;
import com.elravo.api.net.VideoPlayerFactory;

public final class VideoPlayer implements VideoPlayCallback {

    public interface PlayerCallback {
        void onComplete();

        boolean onInfo(int what);

        boolean onError(int what, int extra);

        void onTick();

        void onVideoSizeChanged();

        void onStart();

        void onPause();
    }

    private static final int STATE_IDLE = 0;

    private static final int STATE_PLAYING = 1;

    private static final int STATE_PAUSE = 2;

    private static final int STATE_ABORT = 3;

    private static final int STATE_FINISHED = 4;

    /**
     * Changed only by start, pause, completion and release; the progress timer reads it to decide
     * whether to keep ticking.
     */
    public int playState = STATE_IDLE;

    public com.elravo.api.net.VideoPlayer player;

    /**
     * May be null; most events are then dropped, and errors are reported as handled.
     */
    public PlayerCallback callback;

    /**
     * Any type other than 1, or type 1 with no factory configured, gets a MediaTextureView.
     */
    public VideoPlayer(Context context, int type) {
        // type 1 uses the player from the configured factory, if any
        if (type == 1) {
            VideoPlayerFactory factory = AdSdkContext.getSdkConfig().getVideoPlayerFactory();
            if (factory != null) {
                player = factory.createPlayer(this);
            } else {
                player = new MediaTextureView(context);
            }

        } else {
            player = new MediaTextureView(context);
        }

        // Registers this wrapper for player events; a factory-made player was also given this
        // wrapper when it was created.
        player.setPlayCallback(this);
    }

    /**
     * Reschedules itself after each tick unless playback is paused, aborted or finished, so it
     * keeps ticking in both the idle and playing states.
     */
    private Runnable progressTimer = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onTick();
            }

            if (!(playState == STATE_PAUSE || playState == STATE_ABORT || playState == STATE_FINISHED)) {
                TaskExecutor.postDelayed(2, progressTimer, 500L);
            }
        }
    };

    /**
     * Removing before posting keeps only one timer chain running when start is called repeatedly.
     */
    private void resetTimer() {
        TaskExecutor.remove(progressTimer);
        TaskExecutor.post(2, progressTimer);
    }

    public void release() {
        try {
            // The timer is removed first, so it stops even if release throws; playState is reset
            // either way.
            TaskExecutor.remove(progressTimer);
            player.release();
        } catch (IllegalStateException ignored) {
            Logger.log("player release IllegalStateException");
        }

        playState = STATE_IDLE;

        Logger.log("player release called");
    }

    /**
     * Returns 0 when the player rejects the query in its current state.
     */
    public int getDuration() {
        int duration = 0;

        try {
            duration = player.getDuration();
        } catch (IllegalStateException ignored) {
            Logger.log("getDuration IllegalStateException");
        }

        return duration;
    }

    @Override
    public void onCompletion() {
        // Ticking stops even with no callback, but playState moves to FINISHED only when a
        // callback is set.
        TaskExecutor.remove(progressTimer);

        if (callback != null) {

            playState = STATE_FINISHED;

            callback.onComplete();
        }
    }

    public View createView(int mode, int width, int height) {
        return player.createView(mode, width, height);
    }

    @Override
    public boolean onInfo(int what, int extra) {

        if (callback != null) {
            return callback.onInfo(what);
        }

        return false;
    }

    /**
     * With no callback the error is reported as handled and the timer stops.
     */
    @Override
    public boolean onError(int what, int extra) {
        if (callback != null) {
            return callback.onError(what, extra);
        } else {
            TaskExecutor.remove(progressTimer);

            return true;
        }
    }

    /**
     * Forwarded as onVideoSizeChanged; both arguments are ignored.
     */
    @Override
    public void onProgress(int what, int extra) {
        if (callback != null) {
            callback.onVideoSizeChanged();
        }
    }

    /**
     * Returns false and leaves playState unchanged if the player throws on pause.
     */
    public boolean pause() {
        try {
            player.pause();

            playState = STATE_PAUSE;

            TaskExecutor.remove(progressTimer);

            Logger.log("pauseAd play");

            if (callback != null) {
                callback.onPause();
            }
            return true;
        } catch (IllegalStateException ignored) {
            Logger.log("Player pauseAd IllegalStateException");

            return false;
        }
    }

    /**
     * If the player is already playing, returns true without touching the state or the timer. If
     * the player throws, returns false before the state changes.
     */
    public boolean start() {
        try {
            if (player.isPlaying()) {
                Logger.log("startAd but is playing, return.");
                return true;
            }

            player.start();

            playState = STATE_PLAYING;

            Logger.log("startAd play called ");

            resetTimer();

            if (callback != null) {
                callback.onStart();
            }

            return true;
        } catch (IllegalStateException e) {
            Logger.log("startAd exp : " + e.getMessage());

            return false;
        }
    }

    /**
     * Returns 0 if the player rejects the query.
     */
    public int getCurrentPosition() {
        int pos = 0;

        try {
            pos = player.getCurrentPosition();
        } catch (IllegalStateException ignored) {
            Logger.log("getCurrentPosition IllegalStateException");
        }

        return pos;
    }

    /**
     * Resets the player before setting the new path. Failures are only logged, so the player can
     * be left reset with no source.
     */
    private void applyDataSource(String dataSource) {
        try {
            Logger.log("player setDataSource, path = " + dataSource);

            player.reset();

            player.setPath(dataSource);

        } catch (IllegalArgumentException | SecurityException | IllegalStateException ignored) {
            Logger.log("Player setDataSource failed");
        }
    }

    /**
     * Null or empty paths are rejected without touching the player.
     */
    public void setDataSource(String path) {
        if (StringUtils.isNullOrEmpty(path)) {
            Logger.log("invalidate file path, set data source failed");
            return;
        }

        applyDataSource(path);
    }

    /**
     * Returns the requested flag whether or not the player call succeeded.
     */
    public boolean setMuted(boolean muted) {
        try {
            if (!muted) {
                player.setVideoSize(1, 1);
            } else {
                player.setVideoSize(0, 0);
            }
        } catch (IllegalStateException ignored) {
            Logger.log("setVolume IllegalStateException");
        }

        return muted;
    }

}
