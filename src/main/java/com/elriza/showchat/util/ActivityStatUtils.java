package com.elriza.showchat.util;

import android.content.Context;

/**
 * The signed-in user as the screens ask for it; "" when nobody is logged in.
 */
public class ActivityStatUtils {

    /**
     * Same class name as utils.ActivityStatUtils, which reports activity; check the import before
     * calling.
     */
    public static String getUserGuid(Context context) {
        return PrefsStore.getGuid(context);
    }
}
