package com.elravo.api.net;

import android.view.View;

/**
 * 视频播放接口
 */
public interface VideoPlayer {
    /**
     * 设置视频文件路径
     */
    public void setPath(String path);

    /**
     * 播放回调
     */
    public void setPlayCallback(VideoPlayCallback playCallback);

    /**
     * 视频宽度高度
     */
    public void setVideoSize(int width, int height);

    /**
     * 开始播放
     */
    public void start();

    /**
     * 暂停视频
     */
    public void pause();

    /**
     * 复位视频
     */
    public void reset();

    /**
     * 释放视频
     */
    public void release();

    /**
     * 跳转到某一时间
     */
    public void seekTo(int pos);

    /**
     * 获取视频时长
     */
    public int getDuration();

    /**
     * 获取当前视频播放位置
     */
    public int getCurrentPosition();

    /**
     * 是否播放中
     */
    public boolean isPlaying();

    /**
     * 获取播放视图
     */
    public View createView(int index, int videoWidth, int videoHeight);
}
