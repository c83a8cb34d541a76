/*
 * Fetches one URL into a local file with a single HTTP GET that resumes from a byte offset. start
 * prepares the file, sends the request with a Range header, and streams the body into the file in
 * 16 KiB chunks. Each chunk and the final outcome are reported through DownloadCallback with a
 * numeric code, and the DownloadController is polled after each chunk so the download can stop
 * early. Codes used: 9530 success, 9531 progress, 9532 stopped by the controller, 9529 file
 * preparation failed, 9527 timeout, 9528 SSL or I/O error, 9526 any other exception, otherwise the
 * HTTP status or the request library's error code.
 */
package com.elravo.adn.ucads.nativeres;

import com.elravo.sdk.common.net.request.HttpCall;
import com.elravo.sdk.common.net.request.Request;
import com.elravo.sdk.common.net.request.RequestCallback;
import com.elravo.sdk.common.net.request.RequestError;
import com.elravo.sdk.common.net.request.Response;
import app.web.UserAgentProvider;
import ad.params.SdkInfo;
import app.util.FileUtils;
import app.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;

public final class Downloader {

    DownloadCallback callback;

    DownloadController controller;

    private String url;
    private String path;
    private long totalLength;
    /**
     * Resume offset in bytes. start clamps it to the file length, and it becomes the file length
     * after each written chunk.
     */
    long downloadedSize;

    public Downloader(String url, String path, long totalLength, long downloadedSize, DownloadController controller, DownloadCallback callback) {
        this.url = url;
        this.path = path;
        this.totalLength = totalLength;
        this.downloadedSize = downloadedSize;
        this.controller = controller;
        this.callback = callback;
    }

    public final void start() {
        Request.Builder builder = Request.newBuilder();
        builder.url(url);
        builder.method("GET", null);

        final RandomAccessFile file = FileUtils.createRandomAccessFile(path);

        if (SdkInfo.debugMode) {
            Logger.debug("Downloader", "startConnection for url " + url);
        }

        try {
            if (file != null) {
                // An offset of 0 means a fresh download, so any leftover file content is dropped.
                if (downloadedSize == 0) {
                    file.setLength(0);
                }

                // Never resumes past what is on disk; for example, an offset of 5000 with a
                // 3000-byte file resumes at 3000.
                if (downloadedSize > file.length()) {
                    downloadedSize = file.length();
                }

                // A file already at the expected length counts as done without any request. A
                // totalLength of 0 disables this shortcut.
                if (totalLength != 0 && file.length() == totalLength) {
                    callback.onResult(true, 9530, downloadedSize);

                    try {
                        file.close();
                    } catch (IOException ignored) {
                    }
                    return;
                }
            } else {
                callback.onResult(false, 9529, downloadedSize);
                return;
            }

        } catch (IOException e) {
            callback.onResult(false, 9529, downloadedSize);
            return;
        }

        // Captured because downloadedSize changes while the body is written; the partial-response
        // seek must use the offset that was actually requested.
        final long start = downloadedSize;

        builder.header("Accept", "video/mp4,video/*;*/*");
        builder.header("User-Agent", UserAgentProvider.getUserAgent());
        builder.header("Charset", "UTF-8");

        // try to download from offset.
        builder.header("Range", "bytes=" + start + "-");

        // follow redirect url
        builder.followRedirects = true;

        // set time out
        builder.connectTimeout = 20 * 1000;
        builder.readTimeout = 20 * 1000;

        HttpCall call = new HttpCall();
        call.request = builder.build();
        call.enqueue(new RequestCallback() {
            @Override
            public void onFailure(Request r, RequestError e) {
                callback.onResult(false, e.errorCode, downloadedSize);

                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }

            @Override
            public void onResponse(Response response) {
                InputStream is = null;

                try {
                    int code = response.code;

                    // Only 200 and 206 bodies are written. Any other status is reported as a
                    // failure with that status as its code.
                    if (code == 200 || code == 206) {
                        is = response.body.byteStream();

                        byte[] buffer = new byte[16 * 1024];

                        long contentLength = response.body.contentLength();

                        if (SdkInfo.debugMode) {
                            Logger.debug("Downloader", "contentLength is " + contentLength + " seek " + start + " code " + code);
                        }

                        long curSize = 0;

                        // a full response replaces the file, a partial one continues at the offset
                        if (code == 200) {
                            file.setLength(0);
                        } else {
                            file.seek(start);
                        }

                        boolean cont = true;
                        int len;
                        // Ends at end of stream or once the controller has said to stop; each pass
                        // writes one chunk of up to 16 KiB.
                        while ((len = is.read(buffer)) != -1 && cont) {
                            file.write(buffer, 0, len);

                            curSize += len;

                            // Uses the file length rather than curSize, so a resumed download
                            // reports the total bytes on disk.
                            downloadedSize = file.length();

                            if (SdkInfo.debugMode) {
                                Logger.debug("Downloader", "total read size is " + curSize + " file size " + downloadedSize);
                            }

                            if (controller != null) {
                                cont = controller.shouldContinue();

                                if (SdkInfo.debugMode && !cont) {
                                    Logger.debug("Downloader", "state change, stop downing ");
                                }
                            }

                            // current size
                            callback.onResult(false, 9531, downloadedSize);
                        }

                        // A stop requested by the controller is reported as failure 9532, not as
                        // success, and downloadedSize stays as the resume point.
                        if (!cont) {
                            callback.onResult(false, 9532, downloadedSize);
                        } else {
                            callback.onResult(true, 9530, downloadedSize);
                        }
                    } else {
                        callback.onResult(false, code, downloadedSize);
                    }
                } catch (SSLException e) {
                    // SSLException and SocketTimeoutException are IOException subclasses, so they
                    // must be caught before IOException to get their own branches.
                    callback.onResult(false, 9528, downloadedSize);
                } catch (SocketTimeoutException e) {
                    callback.onResult(false, 9527, downloadedSize);
                } catch (IOException e) {
                    callback.onResult(false, 9528, downloadedSize);
                } catch (Exception e) {
                    callback.onResult(false, 9526, downloadedSize);
                } finally {
                    // The stream and the file are both closed whatever the response outcome was.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                    }

                    try {
                        file.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
    }

    /**
     * Called from start for early outcomes and from the network callbacks for everything else. It
     * is called many times per download because of the per-chunk progress reports.
     */
    public interface DownloadCallback {
        void onResult(boolean success, int errorCode, long currentSize);

    }
}
