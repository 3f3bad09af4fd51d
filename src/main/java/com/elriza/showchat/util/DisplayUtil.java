package com.elriza.showchat.util;

import android.content.Context;

/**
 * Another name for DensityUtil's dp conversion.
 */
public class DisplayUtil {

    public static int dp2px(int dp, Context context) {
        return DensityUtil.dpToPx(dp, context);
    }
}
