/*
 * Runs upload tasks one at a time over the cached stats files. Tasks wait in taskQueue, and
 * drainQueue polls them while no upload is in progress. UploadTask.upload first purges outdated
 * day folders, at most every 12 hours, then collects every finished file, sorts them newest first
 * and hands them to the Uploader. When the Uploader calls onFinished, the busy flag clears and the
 * next queued task runs; trimExceedFiles separately caps the file count of one day folder.
 */
package app.stats.upload;

import ad.loader.core.AdSdkContext;

import app.util.FileOps;

import java.io.File;
import java.io.FileFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;

/**
 * 缓存文件的上传
 */
public final class UploadManager {

    UploadConfig config;
    Uploader uploader;
    private AdSdkContext host;
    /**
     * Starts at 0, so the first upload always runs the cleanup pass.
     */
    private long lastCleanTime;
    Queue<UploadTask> taskQueue = new LinkedList<UploadTask>();
    /**
     * True from the moment a task starts sending until its onFinished call; drainQueue does
     * nothing while it is set.
     */
    boolean uploading = false;

    public UploadManager(AdSdkContext host, UploadConfig config, Uploader uploader) {
        this.host = host;
        this.config = config;
        this.uploader = uploader;
    }

    public interface TaskCallback {
        void onFinished();
    }

    public final class UploadTask implements TaskCallback {

        @Override
        public final void onFinished() {
            uploading = false;
            // 查找是否有任务排队
            drainQueue();
        }

        /**
         * Returns true only when an upload started, in which case onFinished arrives later. It
         * returns false when there was nothing to send.
         */
        public final boolean upload() {
            int clearCount;
            // 首先处理过期数据
            File cacheDir = new File(AdSdkContext.getAppContext().getFilesDir() + File.separator + config.cacheDir);
            // 3600 * 12 * 1000 = 43,200,000 ms, so the cleanup runs at most twice a day.
            if (System.currentTimeMillis() - lastCleanTime >= 3600L * 12 * 1000) {// 12个小时查找一次超期清理
                lastCleanTime = System.currentTimeMillis();
                File[] dirs = cacheDir.listFiles(new DirectoryFilter(UploadManager.this));
                if(dirs != null && dirs.length > 0) {
                    clearCount = 0;
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    // The default of 7 days gives 7 * 86,400,000 = 604,800,000 ms.
                    long maxStorageDuration = config.maxStorageDays * 3600L * 24 * 1000;
                    for (File file : dirs) {
                        try {
                            // Folder names are the yyyy-MM-dd dates written by saveData. A name
                            // that fails to parse throws ParseException and that folder is left in
                            // place.
                            long startTime = dateFormat.parse(file.getName()).getTime();
                            long curTime = System.currentTimeMillis();
                            // Deletes folders whose date is at or before the epoch, lies in the
                            // future, or with the default 7 days is more than a week old.
                            if (startTime <= 0 || startTime > curTime
                                    || curTime -startTime > maxStorageDuration) {// 存储时间超期
                                FileOps.deleteRecursively(file.getPath());
                                clearCount++;
                            }
                        } catch (ParseException e) {
                        }
                    }

                    if (clearCount > 0) {
                        Map<String, String> reportPar = new HashMap<String, String>();
                        reportPar.put("_stf_count", String.valueOf(clearCount));
                        reportPar.put("_stf_type", uploader.getCacheDir());
                        host.getShowReporter().track("performance", "stats_dlf_ofd", reportPar);
                    }
                }
            }

            // 获取文件夹列表
            File[] dirs = cacheDir.listFiles(new FileFilter() {
                @Override
                public final boolean accept(File file) {
                    return file.isDirectory();
                }
            });

            // When the cache folder is missing or has no subfolders, the code falls through to
            // return false without touching the queue.
            if (dirs != null && dirs.length > 0) {
                List<File> waitingUploadFiles = new ArrayList<File>();
                // 查找文件夹中的文件,等待上传
                for (File dir : dirs) {
                    File[] subFiles = dir.listFiles(new FileFilter() {
                        @Override
                        public final boolean accept(File file) {
                            // Names ending in .bak are writes still in progress in saveData, so
                            // they are skipped.
                            return file.isFile() && !file.getName().endsWith(".bak");
                        }
                    });
                    if (subFiles != null) {
                        Collections.addAll(waitingUploadFiles, subFiles);
                    }
                }

                if (!waitingUploadFiles.isEmpty()) {    // 发现待上传数据，不为空时上传
                    // 对所有文件进行排序
                    Collections.sort(waitingUploadFiles,new Comparator<File>() {
                        @Override
                        public final int compare(File file1, File file2) {
                            if (file1.lastModified() > file2.lastModified()) {
                                return -1;
                            } else if (file1.lastModified() == file2.lastModified()) {
                                return 0;
                            } else {
                                return 1;
                            }
                        }
                    });

                    // 开始进行上传
                    uploader.listener = this;
                    // The listener set just above routes the Uploader's finish calls to this task.
                    // start records the list and the start time that the uploadPending timeout
                    // measures from.
                    uploader.start(waitingUploadFiles);

                    uploader.uploadPending();
                    return true;
                } else {// 任务清空
                    // With no files anywhere, the queued tasks would find nothing either, so they
                    // are dropped.
                    taskQueue.clear();// 清空目前等待的队列
                }
            }

            return false;
        }
    }
    /**
     * 处理超出预设最大除外的文件
     * @param cacheDayDir
     * */
    final void trimExceedFiles(File cacheDayDir) {
        // Counts only finished files, matching the filter used in upload.
        File[] files = cacheDayDir.listFiles(new FileFilter() {
            @Override
            public final boolean accept(File pathname) {
                return pathname.isFile() && !pathname.getName().endsWith(".bak");
            }
        });
        // Trimming starts once the count reaches maxFileCount, which is 250 by default.
        if (files == null || files.length < config.maxFileCount)// 没有超限不处理
            return;
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public final int compare(File o1, File o2) {
                long time1 = o1.lastModified();
                long time2 = o2.lastModified();
                if (time1 > time2) {
                    return -1;
                } else if (time1 == time2) {
                    return 0;
                } else {
                    return 1;
                }
            }

        });

        // With 250 files and deleteFileCount 50, lastNormalIndex is 200. Indices 249 down to 200,
        // the 50 oldest after the newest-first sort, are deleted and 200 files remain.
        final int exceedCount = config.deleteFileCount;
        int totalCount = files.length;
        if (totalCount > exceedCount) {// 清理文件
            int lastNormalIndex = totalCount - exceedCount;
            for (int i = totalCount - 1; i >= lastNormalIndex; i--) {// 删除旧文件
                FileOps.deleteRecursively(files[i]);
            }

            // The reported count is deleteFileCount, which equals the number of files the loop
            // above targets.
            Map<String, String> reportPar = new HashMap<String, String>();
            reportPar.put("_stf_count", String.valueOf(exceedCount));
            reportPar.put("_stf_type", uploader.getCacheDir());
            host.getShowReporter().track("performance", "stats_dlf_ed", reportPar);
        }
    }

    /**
     * A task that finds nothing returns false, and the loop moves on to the next task. The first
     * task that starts an upload sets uploading and ends the loop until its onFinished drains
     * again.
     */
    final void drainQueue() {
        while (!uploading) {
            UploadTask task = taskQueue.poll();
            if (task == null)
                return;

            if (task.upload()) {// 任务已开始上传，等待其结束后再处理队列
                uploading = true;
                break;
            }
        }
    }

}
