package app.stats.tasks;

import ad.loader.core.AdSdkContext;
import app.stats.upload.UploadConfig;
import app.stats.upload.Uploader;
import app.util.CryptoUtils;

import com.elravo.sdk.common.net.request.MediaType;
import com.elravo.sdk.common.net.request.Request;
import com.elravo.sdk.common.net.request.RequestBody;
import com.elravo.sdk.common.net.request.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads the saved stats text files ("lt=uc..." header line plus event lines), joined and gzipped,
 * in one POST; a 2xx answer lets the files be deleted.
 */
final class StatsDataUploader extends Uploader {

    StatsDataUploader(AdSdkContext host, UploadConfig config) {
        super(host, config);
    }

    @Override
    protected String getTag() {
        return "StatsDataUploader";
    }

    /**
     * Non-empty files up to maxUploadKb KiB per post (the file that crosses the cap still goes).
     */
    @Override
    protected List<File> filterFiles(List<File> pendingFiles) {
        long maxPostSize = config.maxUploadKb * 1024L;
        List<File> uploadFiles = new ArrayList<File>();
        long totalFileSize = 0;
        for (File file : pendingFiles) {
            if (totalFileSize < maxPostSize && file.length() > 0) {
                uploadFiles.add(file);
                totalFileSize += file.length();
            }
        }
        return uploadFiles;
    }

    @Override
    protected Request buildRequest(List<String> records) {
        StringBuilder sb = new StringBuilder();
        for (String record : records) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(record);
        }
        byte[] postData = CryptoUtils.gzipString(sb.toString());
        if (postData == null) {
            return null;
        }
        Request.Builder builder = Request.newBuilder();
        builder.method("POST", RequestBody.create(MediaType.parse("application/octet-stream"), postData, postData.length));
        builder.header("Content-Encoding", "gzip");
        builder.url(config.uploadUrl);
        return builder.build();
    }

    @Override
    protected boolean handleResponse(Response response) {
        return response.code / 100 == 2;
    }
}
