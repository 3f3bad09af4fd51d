// Stand-in for the TuSdk component launcher (org.lasque.tusdk.modules.components.TuSdkHelperComponent): shows a
// component in the given activity (see TuFragment) instead of opening a modal activity.
package org.lasque.tusdk.modules.components;

import android.app.Activity;

import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment;

public class TuSdkHelperComponent {
    private final Activity activity;

    public TuSdkHelperComponent(Activity activity) {
        this.activity = activity;
    }

    public void presentModalNavigationActivity(TuCameraFragment fragment, boolean animated) {
        fragment.showIn(activity);
    }

    public void presentModalNavigationActivity(TuEditTurnAndCutFragment fragment) {
        fragment.showIn(activity);
    }
}
