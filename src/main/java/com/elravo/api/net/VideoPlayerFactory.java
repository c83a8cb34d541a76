/*
 * Creates a VideoPlayer from the given playback callback.
 */
package com.elravo.api.net;

/**
 * 创建视频播放器
 */
public interface VideoPlayerFactory {
    VideoPlayer createPlayer(VideoPlayCallback playCallback);
}
