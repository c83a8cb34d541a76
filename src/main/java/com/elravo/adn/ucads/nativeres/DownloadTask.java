/*
 * Tracks one media download: its URL, sizes and local path in DownloadParams, plus retry counts,
 * timing, an error code and the network policy that decides whether it may proceed. Tasks compare
 * and hash by URL alone, so they can serve as keys for the ads waiting on a download.
 */
package com.elravo.adn.ucads.nativeres;

import android.net.NetworkInfo;

import app.util.NetworkUtils;

/**
 * 下载视频任务，记录部分下载相关信息
 */
public final class DownloadTask {
    public long activeTime;
    public int maxRetries;
    public DownloadParams params = new DownloadParams();
    public DownloadController networkPolicy;
    public int retryCount;
    public long startTime;
    int errorCode;

    /**
     * When the new policy replaces one of a different priority, it is first fed the active
     * network's state so its flag matches the current connection. A first policy, or one of the
     * same priority, is stored as is.
     */
    public final void setNetworkPolicy(DownloadController newPolicy) {
        if (!(networkPolicy == null || newPolicy.getPriority() == networkPolicy.getPriority())) {
            NetworkInfo networkInfo = NetworkUtils.getActiveNetworkInfo();
            if (networkInfo != null) {
                newPolicy.onNetworkStateChanged(networkInfo.getState());
            }
        }
        networkPolicy = newPolicy;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || DownloadTask.class != o.getClass()) {
            return false;
        }
        DownloadTask other = (DownloadTask) o;
        if (params != null) {
            return params.equals(other.params);
        }
        return other.params == null;
    }

    @Override
    public final int hashCode() {
        return params != null ? params.hashCode() : 0;
    }

    public final class DownloadParams {
        public String url;
        public long size;
        public long totalLength;
        public String hash;
        public String filePath;

        DownloadParams() {
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Compares by url only; url must be non-null on this object before it is compared or
            // hashed.
            return (o == null || DownloadParams.class != o.getClass()) ? false : this.url.equals(((DownloadParams) o).url);
        }

        @Override
        public final int hashCode() {
            return this.url.hashCode();
        }
    }
}
