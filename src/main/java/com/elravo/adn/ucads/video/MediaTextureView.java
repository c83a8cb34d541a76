/*
 * TextureView that plays video through its own MediaPlayer and forwards the player's completion,
 * error, info and size events to one VideoPlayCallback. The constructor creates and wires the
 * player. A Surface is attached to the player when the texture becomes available and released when
 * it is destroyed. Playback goes setPath, then start, which prepares the player and sets
 * startWhenPrepared for onPrepared to act on; pause and release clear that flag. onMeasure
 * reshapes the view to the video's aspect ratio, using the size and mode passed to createView.
 */
package com.elravo.adn.ucads.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import app.util.Logger;

import com.elravo.api.net.VideoPlayCallback;
import com.elravo.api.net.VideoPlayer;

import java.io.IOException;

public final class MediaTextureView extends TextureView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, VideoPlayer {
    /**
     * When null, errors are reported to MediaPlayer as handled and info as not handled.
     */
    VideoPlayCallback playCallback;
    /**
     * Video size is set only by createView. A zero or negative value makes onMeasure keep the
     * parent's sizing.
     */
    int videoHeight;
    int videoWidth;
    /**
     * Cleared by setPath and set in onPrepared. start uses it to choose between starting at once
     * and preparing first.
     */
    private boolean prepared;
    /**
     * Set by start before preparing and cleared by pause and release, so a pause arriving before
     * preparation ends keeps playback from starting.
     */
    private boolean startWhenPrepared;
    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            Logger.debug("UlinkMediaView", "onSurfaceTextureAvailable");
            // A new Surface is made each time the texture becomes available, and it replaces the
            // player's previous output.
            MediaTextureView.this.surface = new Surface(surfaceTexture);
            MediaTextureView.this.mediaPlayer.setSurface(MediaTextureView.this.surface);
        }

        @Override
        public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            Logger.debug("UlinkMediaView", "onSurfaceTextureDestroyed");
            // The surface made for this texture goes with it; true lets the view release the
            // texture.
            MediaTextureView.this.surface.release();
            return true;
        }

        @Override
        public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        @Override
        public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };
    private MediaPlayer mediaPlayer;
    /**
     * Scale mode from createView: 1 sizes the view to cover its measured box, and any other value
     * derives the height from the width.
     */
    private int mode;
    private Surface surface;

    public MediaTextureView(Context context) {
        super(context);
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        this.mediaPlayer.setOnInfoListener(this);
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnVideoSizeChangedListener(this);
        setSurfaceTextureListener(this.surfaceTextureListener);
    }

    @Override
    public final int getCurrentPosition() {
        return this.mediaPlayer.getCurrentPosition();
    }

    @Override
    public final int getDuration() {
        return this.mediaPlayer.getDuration();
    }

    @Override
    public final boolean isPlaying() {
        return this.mediaPlayer.isPlaying();
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        if (this.playCallback != null) {
            this.playCallback.onCompletion();
        }
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (this.playCallback != null) {
            return this.playCallback.onError(what, extra);
        }
        // Returning true tells MediaPlayer the error was handled, so its completion listener is
        // not called.
        return true;
    }

    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        if (this.playCallback != null) {
            return this.playCallback.onInfo(what, extra);
        }
        return false;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs first so that getMeasuredWidth and getMeasuredHeight hold the parent-derived size
        // used below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.videoWidth <= 0 || this.videoHeight <= 0) {
            Logger.log("video width or height is invalidate");
            return;
        }
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.EXACTLY) {
            // Scales up whichever side is too short for the video's ratio, so the result covers
            // the box. Example: a 1080x1080 box with 1920x1080 video gives 1080*1920 > 1080*1080,
            // so the width becomes 1080*1920/1080 = 1920 and the size is 1920x1080.
            if (this.mode == 1) {
                float measuredWidth = getMeasuredWidth();
                float measuredHeight = getMeasuredHeight();
                if (this.videoWidth * measuredHeight > measuredWidth * this.videoHeight) {
                    measuredWidth = (measuredHeight * this.videoWidth) / this.videoHeight;
                } else {
                    measuredHeight = (measuredWidth * this.videoHeight) / this.videoWidth;
                }
                setMeasuredDimension((int) measuredWidth, (int) measuredHeight);
                return;
            }
            // Keeps the spec width and sets height = width * videoHeight / videoWidth. Example:
            // width 1080 with 1280x720 video gives 607.5, truncated to 607.
            setMeasuredDimension(size, (int) (1.0f * this.videoHeight * size / this.videoWidth));
        }
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        this.prepared = true;
        if (this.startWhenPrepared) {
            this.mediaPlayer.start();
        }
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        if (this.playCallback != null) {
            this.playCallback.onProgress(width, height);
        }
    }

    @Override
    public final void pause() {
        // Clearing the flag first stops a preparation that is still in progress from starting
        // playback after the pause.
        this.startWhenPrepared = false;
        this.mediaPlayer.pause();
    }

    @Override
    public final void release() {
        // MediaPlayer cannot be used after release, so any later call on this view needs a new
        // instance.
        this.mediaPlayer.release();
        this.startWhenPrepared = false;
    }

    @Override
    public final void reset() {
        this.mediaPlayer.reset();
    }

    @Override
    public final void seekTo(int position) {
        Logger.debug("UlinkMediaView", "seekTo : " + String.valueOf(position));
        this.mediaPlayer.seekTo(position);
    }

    @Override
    public final void setPath(String path) {
        try {
            Logger.debug("UlinkMediaView", "player setDataSource, path = " + String.valueOf(path));
            // reset returns the player to its idle state so a new data source can be set whatever
            // state it was in. Clearing prepared makes the next start prepare again.
            this.mediaPlayer.reset();
            this.prepared = false;
            this.mediaPlayer.setDataSource(path);
        } catch (IOException e) {
            // An unreadable path is routed through onError as MEDIA_ERROR_IO, so the callback sees
            // it like a playback error.
            onError(this.mediaPlayer, MediaPlayer.MEDIA_ERROR_IO, 0);
        }
    }

    @Override
    public final void setPlayCallback(VideoPlayCallback videoPlayCallback) {
        this.playCallback = videoPlayCallback;
    }

    @Override
    public final void start() {
        // Once prepared, start goes straight to the player. Otherwise the start is left to
        // onPrepared through startWhenPrepared.
        if (this.prepared) {
            this.mediaPlayer.start();
            return;
        }
        this.startWhenPrepared = true;
        try {
            // prepare runs synchronously on the calling thread, and its IOException goes to
            // onError as MEDIA_ERROR_IO.
            this.mediaPlayer.prepare();
        } catch (IOException e) {
            onError(this.mediaPlayer, MediaPlayer.MEDIA_ERROR_IO, 0);
        }
    }

    @Override
    public final View createView(int mode, int width, int height) {
        this.mode = mode;
        this.videoWidth = width;
        this.videoHeight = height;
        // Mode 1 fills the parent both ways. Otherwise the height wraps and onMeasure derives it.
        if (this.mode == 1) {
            setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        } else {
            setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return this;
    }

    @Override
    public final void setVideoSize(int left, int right) {
        // The two ints become the left and right channel volumes of MediaPlayer.setVolume, whose
        // scale is 0.0 to 1.0.
        this.mediaPlayer.setVolume(left, right);
    }
}
