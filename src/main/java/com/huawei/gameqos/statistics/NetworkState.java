package com.huawei.gameqos.statistics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the data network as the probes see it, read again on each refresh: available when a
 * network is connected, limited while the system restricts this app's background data (Data
 * Saver), recovered right after such a restriction ends. Before init, the network counts as
 * available and not limited.
 */
public class NetworkState {
    private static NetworkState instance;
    private Context context;
    private volatile boolean available = true;
    private volatile boolean limited;
    private volatile boolean recovered;

    public static NetworkState getInstance() {
        synchronized (NetworkState.class) {
            if (instance == null) {
                instance = new NetworkState();
            }
            return instance;
        }
    }

    public void init(Context context) {
        this.context = context;
    }

    public void refresh() {
        if (context == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        available = info != null && info.isConnected();
        boolean nowLimited = cm.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
        recovered = limited && !nowLimited;
        limited = nowLimited;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isLimited() {
        return limited;
    }

    public boolean isRecovered() {
        return recovered;
    }
}
