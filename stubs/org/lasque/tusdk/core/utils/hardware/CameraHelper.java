// Stand-in for the TuSdk camera check (org.lasque.tusdk.core.utils.hardware.CameraHelper): asks the device
// whether it has any camera and, when it has none, shows an alert and answers true.
package org.lasque.tusdk.core.utils.hardware;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

public class CameraHelper {
    public static boolean showAlertIfNotSupportCamera(Activity activity) {
        if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setMessage("相机不可用")
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return true;
    }
}
