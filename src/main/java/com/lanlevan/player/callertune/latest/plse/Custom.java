/*
 * Reports whether the device has a connected active network through ConnectivityManager. With no
 * active network, getActiveNetworkInfo gives null, and that counts as not connected.
 */
package com.lanlevan.player.callertune.latest.plse;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Helpers shared by the list screens.
 */
public class Custom {

    /**
     * True when the active network is connected; the list screens send no request otherwise.
     */
    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
