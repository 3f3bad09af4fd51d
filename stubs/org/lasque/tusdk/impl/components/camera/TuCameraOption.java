// Stand-in for the TuSdk camera options (org.lasque.tusdk.impl.components.camera.TuCameraOption). Only the
// facing matters to the stand-in camera; filters, albums and touch capture are accepted without effect.
package org.lasque.tusdk.impl.components.camera;

import org.lasque.tusdk.core.utils.hardware.CameraConfigs;

public class TuCameraOption {
    private CameraConfigs.CameraFacing facing = CameraConfigs.CameraFacing.Back;

    public void setAvPostion(CameraConfigs.CameraFacing facing) {
        this.facing = facing;
    }

    public TuCameraFragment fragment() {
        return new TuCameraFragment(facing);
    }

    public void setSaveToTemp(boolean value) {
    }

    public void setSaveToAlbum(boolean value) {
    }

    public void setEnableFilters(boolean value) {
    }

    public void setShowFilterDefault(boolean value) {
    }

    public void setEnableFilterConfig(boolean value) {
    }

    public void setSaveLastFilter(boolean value) {
    }

    public void setAutoSelectGroupDefaultFilter(boolean value) {
    }

    public void setEnableFiltersHistory(boolean value) {
    }

    public void setEnableOnlineFilter(boolean value) {
    }

    public void setDisplayFiltersSubtitles(boolean value) {
    }

    public void setEnableLongTouchCapture(boolean value) {
    }
}
