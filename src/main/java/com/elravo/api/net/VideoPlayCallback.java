/*
 * Receives a video player's progress, info and error events and its completion; onInfo and onError
 * return a boolean.
 */
package com.elravo.api.net;

public interface VideoPlayCallback {
    /**
     * 播放进度
     */
    void onProgress(int progress, int duration);

    /**
     * 播放信息
     */
    boolean onInfo(int what, int extra);

    /**
     * 播放错误
     */
    boolean onError(int what, int extra);

    /**
     * 播放完成
     */
    void onCompletion();
}
