package ad.loader.core;

import ad.config.ConfigReader;
import app.stats.tasks.StatsUploader;
import app.stats.upload.UploadConfig;

/**
 * The load and the show stats reporters. Each keeps its files under noah_ads/<name>_data; both
 * upload to the global config's "stats_upload_url" and take "<name>_save_count" and
 * "<name>_save_interval" from it.
 */
public final class ReportUploader extends StatsUploader {
    private final String name;

    public ReportUploader(AdSdkContext host, String name) {
        super(host, new UploadConfig.Builder().setCacheDir("noah_ads/" + name + "_data").config);
        this.name = name;
    }

    @Override
    protected String getTag() {
        return name;
    }

    /** Re-reads the upload settings, as the config may have changed since the last load. */
    @Override
    public void flushData() {
        ConfigReader reader = host.getConfig();
        UploadConfig.Builder builder = new UploadConfig.Builder();
        builder.setCacheDir("noah_ads/" + name + "_data");
        builder.setUploadUrl(reader.getStringFor("stats_upload_url", config.uploadUrl));
        builder.setBatchSize(reader.getIntOr(name + "_save_count", config.batchSize));
        builder.setFlushIntervalSec(reader.getIntOr(name + "_save_interval", 60));
        builder.setExtra(config.extra);
        config.copyFrom(builder.config);
    }
}
