package com.elriza.showchat.util;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtils {


    /**
     * check the network status
     * @param context 上下文
     * @return true/false
     */
    public static boolean isNetworkConnected(Context context) {

        // connectivity manager
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isConnected;
        if (connectivity.getActiveNetworkInfo() != null) {  // network is open
            // get the activity network info
            isConnected = connectivity.getActiveNetworkInfo()
                    .isAvailable();

        } else {
            isConnected = false; // network is not opened
        }

        return isConnected;
    }
}
