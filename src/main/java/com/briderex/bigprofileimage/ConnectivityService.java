/*
 * Gives one static check, needing only a Context, of whether an active network exists and reports
 * itself connected.
 */
package com.briderex.bigprofileimage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network, as ConnectivityManager reports it.
 */
public class ConnectivityService {

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo red = cm.getActiveNetworkInfo();
        // With no active network getActiveNetworkInfo returns null, which counts here as not
        // connected.
        return red != null && red.isConnected();
    }
}
