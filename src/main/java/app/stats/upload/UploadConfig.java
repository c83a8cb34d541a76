/*
 * Holds the settings for caching and uploading stats files: cache folder, flush and retry
 * intervals, file limits, endpoint, batch size and upload timeout. The constructor is private, so
 * instances come only from Builder, whose setters each write one field and return the builder for
 * chaining. copyFrom then copies every field into an existing instance, and the intervals, stored
 * in seconds, reach callers as milliseconds through the getters.
 */
package app.stats.upload;

/**
 * 提供配置项，通过Builder生成该类，通过{@link UploadConfig#copyFrom(UploadConfig)} 来使用
 */
public final class UploadConfig {
    // 缓存书否地址目录
    String cacheDir = "";
    // 保存数据的时间间隔
    int flushIntervalSec = 60; // 默认一分钟冲洗一次数据
    // 上传数据的时间间隔
    int retryIntervalSec = 60;// 默认一分钟尝试上传数据一次
    // 单个文件最大大小
    public int maxUploadKb = 2048;
    // 文件最大存储周期
    int maxStorageDays = 7;// 缓存存储时间默认一周
    // 最大文件数量
    int maxFileCount = 250;
    /**
     * trimExceedFiles deletes this many of the oldest files once a day folder reaches maxFileCount.
     */
    int deleteFileCount = 50;
    // 提交地址
    public String uploadUrl = "https://stats.example/collect";
    // 每组批量提交大小
    public int batchSize = 50;
    // 扩展数据
    public String extra = "";

    // 上传的最大超时事件，分钟
    int uploadTimeoutMin = 10;

    /**
     * Private, so a fresh instance only appears through Builder, starting from the field defaults
     * above.
     */
    private UploadConfig(){}

    /**
     * Converts seconds to milliseconds; the default of 60 gives 60000. UploadScheduler uses this
     * both as the delay of its flush message and as the gap that allows an immediate flush.
     */
    public final long getFlushIntervalMillis() {
        return flushIntervalSec * 1000;
    }

    /**
     * The default of 60 gives 60000 ms. It serves as the delay of the scheduled upload message and
     * as the minimum gap since the last upload before uploading at once.
     */
    public final long getRetryIntervalMillis() {
        return retryIntervalSec * 1000;
    }

    /**
     * Setters write straight into config with no range check. The result is read from the public
     * config field after the chain of calls.
     */
    public static final class Builder {

        public UploadConfig config = new UploadConfig();

        /**
         * 保存数据的时间间隔
         */
        public final Builder setFlushIntervalSec(int timeSeconds) {
            config.flushIntervalSec = timeSeconds;
            return this;
        }

        /**
         * 尝试上传数据的时间间隔
         */
        public final Builder setRetryIntervalSec(int timeSeconds) {
            config.retryIntervalSec = timeSeconds;
            return this;
        }

        /**
         * 单个文件最大大小
         */
        public final Builder setMaxUploadKb(int maxUploadKb) {
            config.maxUploadKb = maxUploadKb;
            return this;
        }

        /**
         * 文件最大存储天数
         */
        public final Builder setMaxStorageDays(int maxStorageDays) {
            config.maxStorageDays = maxStorageDays;
            return this;
        }

        /**
         * 每日最大文件数量
         */
        public final Builder setMaxFileCount(int count) {
            config.maxFileCount = count;
            return this;
        }

        /**
         * 超出每日最大文件数量时删除的旧文件数量
         */
        public final Builder setDeleteFileCount(int count) {
            config.deleteFileCount = count;
            return this;
        }

        /**
         * 上传服务器的地址
         */
        public final Builder setUploadUrl(String url) {
            config.uploadUrl = url;
            return this;
        }

        /**
         * 文件缓存目录
         */
        public final Builder setCacheDir(String cacheDir) {
            config.cacheDir = cacheDir;
            return this;
        }

        /**
         * 批量上传，单组大小
         */
        public final Builder setBatchSize(int batchSize) {
            config.batchSize = batchSize;
            return this;
        }

        /**
         * Minutes, counted from Uploader.start, after which uploadPending stops sending further
         * batches and reports the task finished.
         */
        public final Builder setUploadTimeoutMin(int min) {
            config.uploadTimeoutMin = min;
            return this;
        }

        public final Builder setExtra(String extra) {
            config.extra = extra;
            return this;
        }

    }

    /**
     * Overwrites each of this instance's fields with the given config's values, for example taking
     * a Builder's config into a shared instance. The argument must not be null.
     */
    public final void copyFrom(UploadConfig config) {
        cacheDir = config.cacheDir;
        uploadUrl = config.uploadUrl;
        deleteFileCount = config.deleteFileCount;
        maxUploadKb = config.maxUploadKb;
        maxFileCount = config.maxFileCount;
        flushIntervalSec = config.flushIntervalSec;
        batchSize = config.batchSize;
        maxStorageDays = config.maxStorageDays;
        uploadTimeoutMin = config.uploadTimeoutMin;
        extra = config.extra;
        retryIntervalSec = config.retryIntervalSec;
    }
}
