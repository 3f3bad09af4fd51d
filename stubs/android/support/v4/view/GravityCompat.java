// Stand-in for the support v4 GravityCompat: the START gravity the drawer is opened and closed with.
package android.support.v4.view;

import android.view.Gravity;

public class GravityCompat {
    public static final int START = Gravity.START;
}
