/*
 * Runs a routine dispatch of a non-empty download queue, at most once per configured interval.
 */
package com.elravo.adn.ucads.nativeres;

import com.elravo.adn.ucads.AdConfig2;

public final class PeriodicDispatcher implements Runnable {

    final DownloadManager manager;

    public PeriodicDispatcher(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (!(manager.tasks.size() <= 0)) {
            long currentTime = System.currentTimeMillis();
            // getViDwInter is treated as minutes; for example, 5 gives 300000 ms.
            long gap = AdConfig2.getViDwInter() * 60 * 1000L;

            if (currentTime - manager.lastCheckTime > gap) {
                manager.lastCheckTime = System.currentTimeMillis();

                manager.dispatch(null, false);
            }

        }
    }
}
