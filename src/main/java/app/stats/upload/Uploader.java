/*
 * Base class for sending cached record files in batches. After start records the newest-first file
 * list and the time, uploadPending asks the subclass's filterFiles for the next batch. It reads
 * the batch contents, runs an UploadJob on TaskExecutor and drops the batch from the pending list.
 * Each network callback reports the result, deletes the batch files when handleResponse returns
 * true and calls uploadPending again. Batches go out one after another until the list empties, the
 * filter returns nothing or the timeout passes, and then the listener's onFinished is called.
 */
package app.stats.upload;

import ad.loader.core.AdSdkContext;

import app.util.FileOps;
import app.util.StringUtils;
import app.util.TaskExecutor;

import com.elravo.sdk.common.net.request.Request;
import com.elravo.sdk.common.net.request.RequestCallback;
import com.elravo.sdk.common.net.request.RequestError;
import com.elravo.sdk.common.net.request.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 具备基础数据上传的能力，由于指向的服务端不同，根据具体数据对象做实际的上传处理类
 */
public abstract class Uploader implements RequestCallback {

    protected UploadConfig config;
    protected AdSdkContext host;
    /**
     * UploadTask sets this before start; it must be non-null by the time uploadPending runs.
     */
    UploadManager.TaskCallback listener;
    /**
     * Holds the batch most recently handed to UploadJob. onResponse deletes these files when the
     * response counts as a success.
     */
    List<File> filesToUpload = new ArrayList<File>();
    private List<File> pendingFiles;
    private long lastStartTime;

    public Uploader(AdSdkContext host, UploadConfig config) {
        this.host = host;
        this.config = config;
    }

    public final void start(List<File> pendingFiles) {
        this.pendingFiles = pendingFiles;
        lastStartTime = System.currentTimeMillis();
    }

    protected abstract String getTag();

    public final String getCacheDir() {
        return config.cacheDir;
    }

    /**
     * 过滤满足需要上传的文件
     */
    protected abstract List<File> filterFiles(List<File> pendingFiles);

    /**
     * 构建上传需要的请求实体
     */
    protected abstract Request buildRequest(List<String> records);

    /**
     * 解析返回结果,判断是否需要删除数据
     */
    protected abstract boolean handleResponse(Response networkResponse);

    /**
     * 上传挂起的内容
     */
    public final void uploadPending() {
        // The timeout is uploadTimeoutMin * 60 * 1000, measured from start; the default of 10
        // gives 600,000 ms.
        if (pendingFiles.size() <= 0 || (lastStartTime > 0 && System.currentTimeMillis() - lastStartTime > config.uploadTimeoutMin * 60 * 1000)) {
            listener.onFinished();
            return;
        }

        filesToUpload.clear();
        // 筛选需要上传的文件
        filesToUpload = filterFiles(pendingFiles);
        if (filesToUpload.size() <= 0) {
            listener.onFinished();
            return;
        }

        final List<String> contents = new ArrayList<String>();
        for (File file : filesToUpload) {
            String fileContent = FileOps.readFileToString(file);
            // A file with empty content adds no record but stays in filesToUpload. It is still
            // removed from the pending list and deleted on success.
            if (StringUtils.isNotEmpty(fileContent)) {
                contents.add(fileContent);
            }
        }

        TaskExecutor.execute(new UploadJob(this, contents));

        // The batch leaves the pending list right after the job is queued, so a failed batch is
        // not retried in this run. Its files stay on disk for the next scan.
        for (File file : filesToUpload) {
            pendingFiles.remove(file);
        }
    }

    @Override
    public final void onFailure(final Request request, final RequestError error) {
        TaskExecutor.post(4, new Runnable() {

            @Override
            public final void run() {
                // Stays -1 when the request carries no count.
                int fileCount = -1;
                Map<String, Object> extras = request.extras;
                if (extras != null) {
                    Object object = extras.get("upload_file_count");
                    if (object instanceof Integer) {
                        fileCount = (int) object;
                    }
                }
                Map<String, String> reportPar = new HashMap<String, String>();
                // A failure is reported with code -1, and the code moves on to the next batch.
                reportPar.put("_ret_code", String.valueOf(-1));
                reportPar.put("_stf_count", String.valueOf(fileCount));
                reportPar.put("_stf_type", config.cacheDir);
                host.getShowReporter().track("performance", "stats_upload_ret", reportPar);

                uploadPending();
            }
        });
    }

    @Override
    public final void onResponse(final Response result) {
        TaskExecutor.post(4, new Runnable() {
            @Override
            public final void run() {
                // Only a true result deletes the batch; otherwise the files remain on disk.
                boolean success = handleResponse(result);
                if (success) {
                    // 删除文件
                    for (File file : filesToUpload) {
                        FileOps.deleteRecursively(file);
                    }
                }

                int fileCount = -1;
                Map<String, Object> extras = result.request.extras;
                if (extras != null) {
                    Object object = extras.get("upload_file_count");
                    if (object instanceof Integer) {
                        fileCount = (int) object;
                    }
                }
                Map<String, String> reportPar = new HashMap<String, String>();
                // The actual response code is reported, together with the batch size read back
                // from the request extras.
                reportPar.put("_ret_code", String.valueOf(result.code));
                reportPar.put("_stf_count", String.valueOf(fileCount));
                reportPar.put("_stf_type", config.cacheDir);
                host.getShowReporter().track("performance", "stats_upload_ret", reportPar);

                // 继续上传
                uploadPending();
            }
        });
    }
}
