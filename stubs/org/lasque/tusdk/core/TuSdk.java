// Stand-in for the TuSdk image SDK entry point (org.lasque.tusdk.core.TuSdk): nothing to load or license here.
package org.lasque.tusdk.core;

import android.content.Context;

public class TuSdk {
    private static boolean debugLog;

    public static void init(Context context, String appKey) {
    }

    public static void enableDebugLog(boolean enable) {
        debugLog = enable;
    }
}
