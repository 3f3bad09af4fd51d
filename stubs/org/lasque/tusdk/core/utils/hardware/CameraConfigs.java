// Stand-in for the TuSdk camera settings (org.lasque.tusdk.core.utils.hardware.CameraConfigs).
package org.lasque.tusdk.core.utils.hardware;

public class CameraConfigs {
    public enum CameraFacing {
        Front, Back
    }
}
