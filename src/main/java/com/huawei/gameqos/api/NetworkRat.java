package com.huawei.gameqos.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Radio access technology of the data network. Acceleration is allowed on LTE and NR only.
 */
public enum NetworkRat {
    LTE,
    NR,
    OTHER;

    public static boolean isAllow(NetworkRat rat) {
        return rat == LTE || rat == NR;
    }

    /**
     * The RAT of the active mobile network; OTHER for Wi-Fi, older mobile networks or no network.
     */
    public static NetworkRat of(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return OTHER;
        }
        if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE) {
            return LTE;
        }
        return info.getSubtype() == TelephonyManager.NETWORK_TYPE_NR ? NR : OTHER;
    }
}
