package com.elravo.api;

import com.elravo.api.net.ImageLoader;
import com.elravo.api.net.VideoPlayerFactory;

/**
 * Services the host app hands to the SDK: the image loader and the video player factory. A null
 * factory makes the SDK play videos in its own view.
 */
public class c_2 {
    private final ImageLoader imageLoader;
    private final VideoPlayerFactory videoPlayerFactory;

    public c_2(ImageLoader imageLoader, VideoPlayerFactory videoPlayerFactory) {
        this.imageLoader = imageLoader;
        this.videoPlayerFactory = videoPlayerFactory;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public VideoPlayerFactory getVideoPlayerFactory() {
        return videoPlayerFactory;
    }
}
