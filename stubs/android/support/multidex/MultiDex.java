// Stand-in for the support MultiDex: a packaging aid for old devices; here all classes are on the
// class path already, so install has nothing to do.
package android.support.multidex;

import android.content.Context;

public class MultiDex {
    public static void install(Context context) {
    }
}
