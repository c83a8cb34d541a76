/*
 * Per-download policy: whether to continue, its priority, and network-state updates.
 */
package com.elravo.adn.ucads.nativeres;

import android.net.NetworkInfo;

public interface DownloadController {
    boolean shouldContinue();

    int getPriority();

    void onNetworkStateChanged(NetworkInfo.State state);
}
