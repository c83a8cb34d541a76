/*
 * Runnable that turns one batch of file contents into a request through the uploader, reports the
 * batch size, and sends the request asynchronously with the uploader as its callback.
 */
package app.stats.upload;

import app.util.Logger;

import com.elravo.sdk.common.net.request.HttpCall;
import com.elravo.sdk.common.net.request.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传任务
 */
final class UploadJob implements Runnable {
    final Uploader uploader;
    final List<String> contents;


    UploadJob(Uploader uploader, List<String> contents) {
        this.uploader = uploader;
        this.contents = contents;
    }

    @Override
    public final void run() {
        // The Uploader subclass builds the request; a null result ends the job without sending
        // anything.
        Request request = uploader.buildRequest(contents);
        if (request == null) {// 请求无效，取消上传
            Logger.log("Upload request is invalidate, upload cancel");
            return;
        }

        Map<String, String> reportPar = new HashMap<String, String>();
        reportPar.put("_stf_count", String.valueOf(contents.size()));
        reportPar.put("_stf_type", uploader.config.cacheDir);
        uploader.host.getShowReporter().track("performance", "stats_upload", reportPar);

        // Stored on the request so onResponse and onFailure can report how many records the batch
        // held.
        request.extras.put("upload_file_count", contents.size());
        HttpCall requestSender = new HttpCall();
        requestSender.request = request;
        requestSender.enqueue(uploader);
    }
}
