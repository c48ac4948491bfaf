package com.selvetec.livevideocall.videochat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network check. Its callers read isConnectingToInternet() == true as "no connection".
 */
public class CG_ConnectionCheck {
    private final Context context;

    public CG_ConnectionCheck(Context context) {
        this.context = context;
    }

    /**
     * Returns true when there is no connected active network.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }
}
