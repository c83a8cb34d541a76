/*
 * Broadcast receiver that turns a connectivity broadcast into a NetworkInfo.State and hands it to
 * every listener in the list. One shared instance is exposed through getInstance, and listeners is
 * a plain list read on each broadcast. Broadcasts are ignored when the intent has no extras, when
 * ACCESS_NETWORK_STATE is not granted, or when no ConnectivityManager is available. Any exception
 * thrown during handling is swallowed.
 */
package com.elravo.adn.ucads.nativeres;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public final class NetworkChangeReceiver extends BroadcastReceiver {
    private static NetworkChangeReceiver instance = new NetworkChangeReceiver();

    List<NetworkStateListener> listeners = new ArrayList<NetworkStateListener>();

    public interface NetworkStateListener {
        void onNetworkStateChanged(NetworkInfo.State state);
    }

    private NetworkChangeReceiver() {}

    public static NetworkChangeReceiver getInstance() {
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent.getExtras() == null) {
                return;
            }

            final String connectivityManagerPermission = "android.permission.ACCESS_NETWORK_STATE";
            PackageManager pm = context.getPackageManager();
            int hasPerm = pm.checkPermission(connectivityManagerPermission, context.getPackageName());
            if (hasPerm != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conn == null) {
                return;
            }

            NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            // Stays UNKNOWN when no network is connected but the broadcast does not flag a total
            // loss of connectivity; null is used only when it does.
            NetworkInfo.State state = NetworkInfo.State.UNKNOWN;

            if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
                if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                    state = null;
                }
            } else {
                // A connected or connecting network passes its actual state on.
                state = networkInfo.getState();
            }

            // notify listeners of the new network state
            for (NetworkStateListener listener : listeners) {
                listener.onNetworkStateChanged(state);
            }
        } catch (Exception ignored) {

        }
    }


}
