/*
 * Base class that decides when a subclass writes its collected data to disk and when cached files
 * get uploaded. scheduleFlush and scheduleUpload act at once if enough time has passed since the
 * last run. Otherwise they post a delayed Handler message, 1001 for a flush and 1002 for an
 * upload, unless one is already waiting. Uploads go through the UploadManager queue, and saveData
 * writes each record to its own file in a per-day folder after trimming that folder.
 */
package app.stats.upload;

import ad.loader.core.AdSdkContext;

import app.util.FileOps;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 上传调度器，通过该调度器进行数据缓存处理
 */
public abstract class UploadScheduler {

    private UploadManager uploadManager;

    protected AdSdkContext host;
    protected UploadConfig config;
    protected Uploader uploader;
    // 最近数据保存的时间
    private long lastSaveTime;
    // 最近数据上传的时间
    private long lastUploadTime;

    public UploadScheduler(AdSdkContext host, UploadConfig config) {
        this.host = host;
        this.config = config;
        // createUploader runs inside this constructor, so it executes before the subclass
        // constructor body.
        uploadManager = new UploadManager(host, config, createUploader());
    }

    protected abstract Uploader createUploader();
    protected abstract String getTag();
    /**
     * 写入数据
     */
    protected abstract void collectAndSave();

    /**
     * 判断是否需要立刻冲洗数据
     */
    protected abstract boolean shouldFlush();

    final class ScheduleHandler extends Handler {

        /**
         * Bound to the looper of whichever thread first calls scheduleFlush or scheduleUpload,
         * because getHandler creates it lazily on that call.
         */
        public ScheduleHandler() {
            super(Looper.myLooper());
        }

        @Override
        public final void handleMessage(Message msg) {
            int what = msg.what;
            if (1001 == what) {
                flushData();
            } else if (1002 == what) {
                uploadData();
            }
        }
    }

    private void flushData() {
        lastSaveTime = System.currentTimeMillis();
        collectAndSave();
    }

    protected ScheduleHandler handler;
    private ScheduleHandler getHandler() {
        if (handler == null) {
            handler = new ScheduleHandler();
        }
        return handler;
    }

    public final void scheduleFlush() {
        // lastSaveTime stays 0 until the first flush, so the first call only arms the timer unless
        // shouldFlush returns true. With the 60 s default, a call 61 s after the last save flushes
        // at once.
        if (((lastSaveTime > 0 && System.currentTimeMillis() - lastSaveTime > config.getFlushIntervalMillis())) || shouldFlush()) {
            flushData();
        } else {
            // The hasMessages check keeps at most one flush message pending, so repeated calls
            // don't stack timers.
            if (!getHandler().hasMessages(1001)) {
                getHandler().sendEmptyMessageDelayed(1001, config.getFlushIntervalMillis());
            }
        }
    }

    protected final void scheduleUpload() {
        // Mirrors scheduleFlush: the first call only arms the timer, and later calls upload at
        // once after the retry interval has passed.
        if ((lastUploadTime > 0 && System.currentTimeMillis() - lastUploadTime > config.getRetryIntervalMillis())) {
            uploadData();
        } else {
            if (!getHandler().hasMessages(1002)) {
                getHandler().sendEmptyMessageDelayed(1002, config.getRetryIntervalMillis());
            }
        }
    }

    protected void uploadData() {
        // 队列中最多只存2个任务
        if (uploadManager.taskQueue.size() >= 2) { // 删除第一个，添加新的
            uploadManager.taskQueue.poll();
        }
        uploadManager.taskQueue.offer(uploadManager.new UploadTask()); // 去开始上传

        uploadManager.drainQueue();// 尝试从队列中取任务进行上传

        lastUploadTime = System.currentTimeMillis();
    }


    /**
     * 保存内容到缓存文件中
     * @param data 待写入的内容
     * @return 是否保存成功
     */
    protected final boolean saveData(String data) {
        // This is the same folder UploadManager scans: the app files directory plus
        // config.cacheDir.
        File cacheDir = new File(AdSdkContext.getAppContext().getFilesDir() + File.separator + uploadManager.config.cacheDir);
        if (!cacheDir.exists() && !cacheDir.mkdirs())// 创建目录失败
            return false;

        String dayString = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
        File cacheDayDir = new File(cacheDir.getPath(), dayString);
        if (!cacheDayDir.exists() && !cacheDayDir.mkdirs())// 创建天目录失败
            return false;

        uploadManager.trimExceedFiles(cacheDayDir);

        // The file name is the current time in milliseconds, and an existing file of that name is
        // replaced.
        File destFile = new File(cacheDayDir.getPath(), String.valueOf(System.currentTimeMillis()));
        if (destFile.exists())
            FileOps.deleteRecursively(destFile.getPath());

        // The data is written to a .bak file and renamed only on success, so the upload scan never
        // picks up a half-written file. A failed write removes the temporary file.
        File tmpFile = new File(destFile.getParent(), destFile.getName() + ".bak");
        boolean result = FileOps.writeStringToFile(tmpFile, data, false);
        if (result) {
            tmpFile.renameTo(destFile);
        } else {
            tmpFile.delete();
        }

        return result;
    }
}
