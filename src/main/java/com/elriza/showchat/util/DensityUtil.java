package com.elriza.showchat.util;

import android.content.Context;

/**
 * dp to pixel conversion for the current screen density.
 */
public class DensityUtil {
    public static int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5, so 5 px.
        return (int) (dp * density + 0.5f);
    }
}
