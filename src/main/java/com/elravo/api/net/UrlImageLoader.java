/*
 * Image loader that reads the bytes from a URL or a file and decodes them with BitmapFactory.
 * display() and downloadAsync() do the read through TaskExecutor.execute. display() then posts a
 * second task to set the bitmap on the view and call the callback. download() runs on the caller's
 * thread. loadThumbnailBitmap() writes a video's first frame to a JPEG and reports whether that
 * worked.
 */
package com.elravo.api.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import app.util.TaskExecutor;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The image loader of the SDK config when the app brings none: reads an image from an http(s) URL
 * or a local path and decodes it, off the main thread.
 */
public class UrlImageLoader implements ImageLoader {
    @Override
    public void display(final String url, final ImageView imageView, final ImageView.ScaleType scaleType, final ImageCallback callback) {
        // The network or file read runs in the executed task, while the view is updated only in
        // the separately posted task.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                TaskExecutor.post(2, new Runnable() {
                    @Override
                    public void run() {
                        // When decoding fails, the view keeps its old image and scale type, but
                        // the callback still runs with false and a null bitmap.
                        if (bitmap != null) {
                            imageView.setScaleType(scaleType);
                            imageView.setImageBitmap(bitmap);
                        }
                        callback.onImageLoaded(url, bitmap != null, bitmap);
                    }
                });
            }
        });
    }

    @Override
    public void download(String filepath, StatusCallback callback) {
        // The bitmap is decoded only to test success and is then discarded; nothing is cached, and
        // this blocks the calling thread.
        callback.onResult(filepath, load(filepath) != null);
    }

    @Override
    public void downloadAsync(final String filepath, final StatusCallback callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // This runs the same synchronous check inside an executor task, so the callback
                // fires on that thread.
                download(filepath, callback);
            }
        });
    }

    /** The cover is the video's first frame, saved as a JPEG beside the video. */
    @Override
    public void loadThumbnailBitmap(final String videoPath, final StatusCallback callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // For example, "/data/v.mp4" gets its cover at "/data/v.mp4.jpg", and that path is
                // reported even when saving fails.
                String coverPath = videoPath + ".jpg";
                boolean saved = false;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(videoPath);
                    Bitmap frame = retriever.getFrameAtTime();
                    // A video with no decodable frame reports false without creating the file.
                    if (frame != null) {
                        FileOutputStream out = new FileOutputStream(coverPath);
                        // The JPEG uses quality 90, and compress() returning false is passed on as
                        // the result.
                        saved = frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.close();
                    }
                    retriever.release();
                } catch (RuntimeException | IOException e) {
                    // A bad source path (RuntimeException from the retriever) or a write error
                    // reports false.
                    saved = false;
                }
                callback.onResult(coverPath, saved);
            }
        });
    }

    private static Bitmap load(String url) {
        InputStream in = null;
        try {
            in = url.startsWith("http") ? new URL(url).openStream() : new FileInputStream(url);
            // decodeStream gives null for data it cannot decode, so callers see a null in that
            // case as well as on I/O errors.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
