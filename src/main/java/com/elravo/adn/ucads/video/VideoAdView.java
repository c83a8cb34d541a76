/*
 * Video ad view that stacks a VideoPlayer's view, a cover image, a mute toggle, a remaining-time
 * label and a replay button, in that child order. It reports playback as named events through
 * dispatchEvent. VideoPlayer calls back through PlayerCallback for ticks, start, info, errors,
 * completion and size changes. The view registers with VideoPlayerManager when attached or shown
 * and unregisters when detached, hidden or completed. The manager then starts it through
 * updateReplayState and pauses it through pauseIfPlaying. After a server-died error it swaps in a
 * new VideoPlayer and reloads adUrl.
 */
package com.elravo.adn.ucads.video;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.Logger;
import app.util.ResourceUtils;
import app.util.TaskExecutor;

import com.elravo.adn.ucads.nativeres.VideoPlayer;
import com.elravo.adn.ucads.nativeres.VideoPlayerManager;

public final class VideoAdView extends BaseAdView implements VideoPlayer.PlayerCallback {
    /**
     * Loaded into the player again when onError sees code -38 or MEDIA_ERROR_SERVER_DIED.
     */
    public String adUrl;
    private int adWidth;
    /**
     * Set by onComplete and cleared by onStart. VideoPlayerManager unregisters a completed view
     * instead of starting it.
     */
    public boolean completed;
    private Context context;
    private ImageView coverView;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            // The two ids are the ones the constructor gives the volume and replay buttons, so any
            // other clicked view is ignored.
            switch (view.getId()) {
                case 200011:
                    VideoAdView.this.toggleMute();
                    return;
                case 200012:
                    Logger.log("onReplayClick");
                    // Replay starts playback, hides the button, reports the click, and registers
                    // the view again, since onComplete had unregistered it.
                    VideoAdView.this.updateReplayState();
                    VideoAdView.this.replayButton.setVisibility(GONE);
                    VideoAdView.this.dispatchEvent("AdVideoReplayClk", null);
                    VideoAdView.this.updateManagerRegistration(true);
                    return;
                default:
                    return;
            }
        }
    };
    private int adHeight;
    private boolean muted = true;
    private PlayStrategy playStrategy = new PlayStrategy();
    public VideoPlayer playerController;
    private View playerView;
    /**
     * Applied once by onStart and then reset to 0, so a later start begins from wherever the
     * player is.
     */
    public int seekPosition = 0;
    private int scaleMode;
    private TextView remainingTimeView;
    private final int slotId;
    public final long startTime;
    public Runnable timeoutTask;
    private ViewConfig viewConfig;
    private ImageView volumeButton;
    private ImageView replayButton;
    private boolean replayEnabled;

    public final boolean getAdExpanded() {
        return false;
    }

    public final int getAdDuration() {
        return playerController.getDuration();
    }

    public final int getAdHeight() {
        return adHeight;
    }

    public final int getAdRemainingTime() {
        // Any negative difference, for example duration 30000 with position 30500, is reported as
        // -2.
        int remainingTime = this.playerController.getDuration() - playerController.getCurrentPosition();
        if (remainingTime >= 0) {
            return remainingTime;
        }
        return -2;
    }

    public final int getAdWidth() {
        return this.adWidth;
    }

    public final ImageView getCoverView() {
        return this.coverView;
    }

    public final String getAdCompanions() {
        return "";
    }

    public final int getCurrentPosition() {
        return playerController.getCurrentPosition();
    }

    public final boolean getAdIcons() {
        return false;
    }

    public final boolean getAdLinear() {
        return false;
    }

    public final int getPlayStatus() {
        // Reads the controller's playState directly. These numeric states are what pauseIfPlaying
        // and VideoPlayerManager compare against.
        return playerController.playState;
    }

    public final boolean getAdSkippableState() {
        return false;
    }

    public final PlayStrategy getPlayStrategy() {
        return this.playStrategy;
    }

    public final int getAdVolume() {
        return 0;
    }

    public final ViewConfig getViewConfig() {
        return this.viewConfig;
    }

    @Override
    public final boolean onInfo(int what) {
        Logger.log("onInfo called, whatInfo = " + String.valueOf(what));
        // Cancelling timeoutTask at the first rendered frame keeps the too-late timeout from firing
        // after it.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            Logger.log("player pushed first video frame for rendering, video started");
            TaskExecutor.remove(this.timeoutTask);
            // The volume is reported as "0" when muted and "100" otherwise, matching
            // AdVolumeChange.
            dispatchEvent("AdVideoStart", new String[]{this.muted ? "0" : "100"});
            this.coverView.setVisibility(GONE);
            // Marks that a frame has rendered, so updateReplayState may hide the cover on later
            // starts.
            this.videoStarted = true;
        }
        return false;
    }

    @Override
    public final void onPause() {
        Logger.log("onPause");
        this.coverView.setVisibility(VISIBLE);
    }

    public final void pauseAd() {
        // AdPaused is dispatched whether or not the controller reports that it paused.
        if (playerController.pause()) {
            Logger.log("pauseAd called");
        }
        dispatchEvent("AdPaused", null);
    }

    public final void pauseIfPlaying() {
        // Only status 1 leads to a pause, so calling this in any other state has no effect.
        if (getPlayStatus() == 1) {
            pauseAd();
        }
    }

    public final void toggleMute() {
        setMute(!this.muted);
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.log("onAttachedToWindow called");
        updateManagerRegistration(true);
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.log("onDetachedFromWindow called");
        updateManagerRegistration(false);
    }

    @Override
    protected final void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
        // isShown is true only when this view and all its ancestors are visible and the view is
        // attached to a window.
        if (isShown()) {
            Logger.log("onVisibilityChanged user can see this video.");
            updateManagerRegistration(true);
            return;
        }
        Logger.log("onVisibilityChanged user can't see this video.");
        updateManagerRegistration(false);
    }

    public final void setMute(boolean mute) {
        // Player, field, icon and event are updated together, so the toggle and listeners always
        // match the player's mute state.
        playerController.setMuted(mute);
        this.muted = mute;
        if (this.muted) {
            this.volumeButton.setImageDrawable(getResources().getDrawable(ResourceUtils.getResourceId(this.context, "drawable", "yolink_player_mute")));
        } else {
            this.volumeButton.setImageDrawable(getResources().getDrawable(ResourceUtils.getResourceId(this.context, "drawable", "yolink_player_volume")));
        }
        dispatchEvent("AdVolumeChange", new String[]{this.muted ? "0" : "100"});
    }

    public final void updateManagerRegistration(boolean register) {
        if (register) {
            VideoPlayerManager.InstanceHolder.getInstance().registerPlayer(this);
        } else {
            VideoPlayerManager.InstanceHolder.getInstance().unregisterPlayer(this);
        }
    }

    /**
     * Cleared when the player is replaced after a server-died error, so the cover stays up until
     * the new player renders.
     */
    private boolean videoStarted = false;

    public VideoAdView(Context context, int width, int height, boolean completed, ViewConfig viewConfig, long startTime, int slotId) {
        super(context);
        this.viewConfig = viewConfig;
        this.context = context;
        this.slotId = slotId;
        // Creation order sets the stacking: the player view is added first, so the cover and
        // controls drawn later sit above it. The callback is attached last, after every view it
        // touches exists.
        this.playerController = new VideoPlayer(this.context, this.slotId);
        this.completed = completed;
        this.startTime = startTime;
        this.playStrategy.allowAutoPlay = viewConfig.autoPlayEnabled;
        // Registration with VideoPlayerManager is gated by ViewConfig.pauseOnDetach, through this
        // field.
        this.playStrategy.enabled = viewConfig.pauseOnDetach;
        this.adWidth = width;
        this.adHeight = height;
        this.scaleMode = viewConfig.scaleMode;
        this.replayEnabled = viewConfig.replayEnabled;
        this.playerView = this.playerController.createView(this.scaleMode, width, height);
        addView(this.playerView);
        float paddingTop = getResources().getDimensionPixelSize(ResourceUtils.getResourceId(this.context, "dimen", "yolink_player_top_bar_padding_top"));
        float paddingRight = getResources().getDimensionPixelSize(ResourceUtils.getResourceId(this.context, "dimen", "yolink_player_top_bar_padding_right"));
        this.coverView = new ImageView(this.context);
        this.coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(this.coverView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        float volumeSize = getResources().getDimensionPixelSize(ResourceUtils.getResourceId(this.context, "dimen", "yolink_player_volume_size"));
        // Each button's size includes its padding, so the volume icon keeps volumeSize while
        // sitting inset from the top-right corner.
        float buttonHeight = paddingTop + volumeSize;
        float buttonWidth = paddingRight + volumeSize;
        this.volumeButton = new ImageView(this.context);
        this.volumeButton.setId(200011);
        this.volumeButton.setOnClickListener(this.clickListener);
        this.volumeButton.setPadding(0, (int) paddingTop, (int) paddingRight, 0);
        this.playerController.setMuted(viewConfig.muted);
        this.muted = viewConfig.muted;
        if (this.muted) {
            this.volumeButton.setImageDrawable(getResources().getDrawable(ResourceUtils.getResourceId(this.context, "drawable", "yolink_player_mute")));
        } else {
            this.volumeButton.setImageDrawable(getResources().getDrawable(ResourceUtils.getResourceId(this.context, "drawable", "yolink_player_volume")));
        }
        this.volumeButton.setVisibility(!viewConfig.hideVolume ? VISIBLE : GONE);
        addView(this.volumeButton, new FrameLayout.LayoutParams((int) buttonWidth, (int) buttonHeight, Gravity.RIGHT));
        this.remainingTimeView = new TextView(getContext());
        this.remainingTimeView.setPadding(0, 0, (int) paddingRight, (int) paddingTop);
        this.remainingTimeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        this.remainingTimeView.setTextColor(Color.WHITE);
        this.remainingTimeView.setVisibility(viewConfig.hideTitle ? GONE : VISIBLE);
        addView(this.remainingTimeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        int replaySize = getResources().getDimensionPixelSize(ResourceUtils.getResourceId(this.context, "dimen", "yolink_player_replay_bn_size"));
        this.replayButton = new ImageView(this.context);
        this.replayButton.setId(200012);
        this.replayButton.setOnClickListener(this.clickListener);
        this.replayButton.setImageDrawable(getResources().getDrawable(ResourceUtils.getResourceId(this.context, "drawable", "yolink_player_replay")));
        this.replayButton.setVisibility(!this.replayEnabled && this.completed ? VISIBLE : GONE);
        addView(this.replayButton, new FrameLayout.LayoutParams(replaySize, replaySize, Gravity.CENTER));
        this.playerController.callback = this;
    }

    private boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        // A null PowerManager counts as screen on.
        return powerManager == null || powerManager.isScreenOn();
    }

    public final void updateReplayState() {
        // With the screen off nothing changes: the replay button and cover stay as they are.
        if (!isScreenOn()) {
            Logger.log("screen is off, start ad cancel");
            return;
        }
        // AdStarted is dispatched only when the controller's start returns true, but the replay
        // button is hidden either way.
        if (this.playerController.start()) {
            dispatchEvent("AdStarted", null);
        }
        this.replayButton.setVisibility(GONE);
        if (this.videoStarted) {
            this.coverView.setVisibility(GONE);
        }
    }

    @Override
    public final void onTick() {
        int pos = getCurrentPosition();
        int dur = getAdDuration();
        // A zero or negative duration skips the update, which also avoids dividing by it.
        if (dur <= 0) {
            return;
        }
        if (pos > dur) {
            pos = dur;
        }
        // Example: position 75500 with duration 90000 gives 83 percent. The 14500 ms remaining
        // shows as "00:14".
        int percent = (int) (pos * 100.0f / dur);
        dispatchEvent("AdRemainingTimeChange", new String[]{String.valueOf(pos), String.valueOf(dur), String.valueOf(percent)});
        long remaining = dur - pos;
        String minute = "" + (remaining / 60000);
        String second = "" + (remaining % 60000) / 1000;
        // Single digits get a leading zero. Minutes past 99 keep all their digits.
        if (minute.length() < 2) {
            minute = "0".concat(minute);
        }
        if (second.length() < 2) {
            second = "0".concat(second);
        }
        this.remainingTimeView.setText(minute + ":" + second);
    }

    @Override
    public final void onComplete() {
        // Unregistering stops VideoPlayerManager from picking this view until replay registers it
        // again.
        this.completed = true;
        dispatchEvent("AdVideoComplete", null);
        this.coverView.setVisibility(VISIBLE);
        this.replayButton.setVisibility(!this.replayEnabled ? VISIBLE : GONE);
        Logger.log("onCompletion play");
        updateManagerRegistration(false);
    }

    @Override
    public final void onStart() {
        Logger.log("onPlay");
        this.completed = false;
        // A pending seek is applied at start. A seek that throws IllegalStateException is only
        // logged, and the position is cleared either way.
        if (this.seekPosition > 0) {
            try {
                Logger.log("seekTo : " + String.valueOf(this.seekPosition));
                this.playerController.player.seekTo(this.seekPosition);
            } catch (IllegalStateException e) {
                Logger.log("startAd exp : " + e.getMessage());
            }
            this.seekPosition = 0;
        }
    }

    @Override
    public final boolean onError(int what, int extra) {
        boolean dispatch = false;
        // Error codes not listed here are neither dispatched as AdError nor cause the player to be
        // replaced.
        switch (what) {
            // These are MediaPlayer's unsupported, malformed, I/O,
            // not-valid-for-progressive-playback and server-died codes. Only these reach a_2
            // listeners.
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
            case MediaPlayer.MEDIA_ERROR_IO:
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                dispatch = true;
                break;
            // Server died: a fresh player, with this view's mute state and callback, replaces the
            // old one at the same child index, so the overlays stay above it.
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                dispatch = true;
                // The old player's child index is looked up before removal so the new view can be
                // inserted at the same place.
                int index = indexOfChild(this.playerView);
                this.videoStarted = false;
                removeViewAt(index);
                this.playerController.release();
                this.playerController = new VideoPlayer(this.context, this.slotId);
                this.playerController.setMuted(this.muted);
                this.playerView = this.playerController.createView(this.scaleMode, this.adWidth, this.adHeight);
                addView(this.playerView, index);
                this.playerController.callback = this;
                break;
        }
        Logger.log("onError called, whatError = " + String.valueOf(what));
        if (dispatch) {
            dispatchEvent("AdError", new String[]{String.valueOf(what), String.valueOf(extra)});
        }
        // Loading adUrl again targets the current controller, which after server died is the newly
        // built one. The method returns true for every code.
        if (what == -38 || what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            Logger.log("onError code = -38 or MEDIA_ERROR_SERVER_DIED, now reset status and init again");
            this.playerController.setDataSource(this.adUrl);
        }
        return true;
    }

    @Override
    public final void onVideoSizeChanged() {
        dispatchEvent("AdSizeChange", null);
    }
}
