/*
 * Deletes an ad's -ainf file in the cache directory, first removing its partial downloads through
 * deleteCachedFiles unless the media is ready. The completion callback runs only when every
 * deletion succeeded or the file was absent; work runs on whichever thread calls run.
 */
package com.elravo.adn.ucads.nativeres;

import ad.params.SdkInfo;
import app.util.FileUtils;
import app.util.Logger;

import com.elravo.adn.ucads.UcAdModel;

import java.io.File;

/**
 * 清除广告相关信息的异步Task
 */
public final class DeleteAdInfoTask implements Runnable {
    final UcAdModel ad;
    final AdResourceManager.CompletionCallback callback;

    public DeleteAdInfoTask(AdResourceManager manager, UcAdModel model, AdResourceManager.CompletionCallback completionCallback) {
        ad = model;
        callback = completionCallback;
    }

    @Override
    public final void run() {
        boolean success = true;
        String path = FileUtils.joinPathPair(AdResourceManager.CACHE_DIR, ad.adId + "-ainf");
        File file = new File(path);
        if (file.exists()) {
            if (SdkInfo.debugMode) {
                Logger.debug("AdResourceManager", "delete adinfo file : " + file.getAbsolutePath());
            }
            // A ready ad skips the download cleanup; otherwise a failed cleanup keeps the info
            // file and suppresses the callback.
            if (ad.mediaReady || AdResourceManager.deleteCachedFiles(path)) {
                success = file.delete();
            } else {
                success = false;
            }
        }
        if (success) {
            callback.onComplete();
        }
    }
}
