/*
 * Opens the front camera with filters off and saves each capture to a temporary file. Depending on
 * editAfterCapture, the capture is either copied straight to imagePath, or first run through a
 * crop editor that cuts a square the width of the screen. In both cases the path is reported
 * through callback only after a successful copy. openCamera must run before any capture, since it
 * sets the activity and component that openEditor reads.
 */
package com.elriza.showchat.CustomView.photo;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.elriza.showchat.Listener.TextReceiver;
import com.elriza.showchat.util.FileUtils;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.hardware.CameraConfigs;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutOption;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

public class CameraCropHelper extends PhotoBaseHelper implements TuCameraFragment.TuCameraFragmentDelegate, TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate {
    /**
     * Receives imagePath, never the temporary file's path.
     */
    TextReceiver callback;
    private boolean editAfterCapture;
    /**
     * Destination that every result is copied to before it is reported.
     */
    private String imagePath;
    /**
     * Set by openCamera and read by openEditor for the screen width; still null until openCamera
     * runs with a non-null activity.
     */
    Activity activity;

    public CameraCropHelper(String path, boolean editAfterCapture, TextReceiver callback) {
        this.imagePath = path;
        this.editAfterCapture = editAfterCapture;
        this.callback = callback;
    }


    public void openCamera(Activity activity) {
        if (activity != null) {
            this.activity = activity;
            // When the camera check returns true, no camera screen is opened and activity stays
            // set.
            if (CameraHelper.showAlertIfNotSupportCamera(activity)) return;
            TuCameraOption option = new TuCameraOption();
            // Saving to a temporary file is what gives the capture result an imageFile to copy or
            // edit.
            option.setSaveToTemp(true);
            option.setSaveToAlbum(false);


            option.setEnableFilters(false);
            option.setAvPostion(CameraConfigs.CameraFacing.Front);
            option.setShowFilterDefault(false);
            option.setEnableFilterConfig(false);
            option.setSaveLastFilter(true);
            option.setAutoSelectGroupDefaultFilter(false);
            option.setEnableFiltersHistory(false);
            option.setEnableOnlineFilter(false);
            option.setDisplayFiltersSubtitles(false);
            option.setEnableLongTouchCapture(true);


            TuCameraFragment fragment = option.fragment();
            fragment.setDelegate(this);
            // Stored in the base class field so openEditor can present the editor modally when it
            // has no fragment to push onto.
            component = new TuSdkHelperComponent(activity);
            component.presentModalNavigationActivity(fragment, true);

        }
    }

    private void openEditor(TuSdkResult result, Error error, TuFragment lastFragment) {
        // A null result or any error leaves the camera screen as it is, with no editor and no
        // callback.
        if (result == null || result == null || error != null)
            return;


        TuEditTurnAndCutOption option = new TuEditTurnAndCutOption();


        option.setEnableFilters(true);
        option.setEnableFiltersHistory(true);
        option.setEnableOnlineFilter(false);
        option.setDisplayFiltersSubtitles(true);

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // A square crop using the screen width for both sides, for example a 1080 px wide screen
        // gives 1080 by 1080.
        option.setCutSize(new TuSdkSize(dm.widthPixels, dm.widthPixels));
        option.setAutoRemoveTemp(true);
        option.setSaveToTemp(true);
        option.setSaveToAlbum(false);
        option.setShowResultPreview(false);

        TuEditTurnAndCutFragment fragment = option.fragment();
        // The editor starts from the camera's temporary file, not from imagePath.
        fragment.setTempFilePath(result.imageFile);
        fragment.setDelegate(this);
        // With a camera fragment, the editor is pushed onto that fragment's navigation stack;
        // without one it opens as a new modal screen.
        if (lastFragment == null) {
            component.presentModalNavigationActivity(fragment);
        } else {
            lastFragment.pushFragment(fragment);
        }

    }

    @Override
    public void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result) {
        if (editAfterCapture) {
            // The camera fragment is passed along, so the editor is pushed over the camera screen
            // instead of opening a second modal.
            openEditor(result, null, fragment);
        } else {
            // Only when a callback exists and the copy succeeds is the path delivered; either way
            // the camera screen is closed.
            if (callback != null && FileUtils.copyFile(result.imageFile.getAbsolutePath(), imagePath)) {
                callback.onTextReceived(imagePath);
            }
            fragment.hubDismissRightNow();
            fragment.dismissActivityWithAnim();
        }


    }

    @Override
    public boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result) {
        return false;
    }

    @Override
    public void onTuAlbumDemand(TuCameraFragment fragment) {

    }

    @Override
    public void onComponentError(TuFragment fragment, TuSdkResult result, Error error) {

    }

    @Override
    public void onTuEditTurnAndCutFragmentEdited(TuEditTurnAndCutFragment fragment, TuSdkResult result) {
        // A result without an imageFile skips the copy and callback, but the editor is still
        // closed.
        if (result.imageFile != null) {

            if (callback != null && FileUtils.copyFile(result.imageFile.getAbsolutePath(), imagePath)) {
                callback.onTextReceived(imagePath);
            }
        }
        fragment.hubDismissRightNow();
        fragment.dismissActivityWithAnim();

    }

    @Override
    public boolean onTuEditTurnAndCutFragmentEditedAsync(TuEditTurnAndCutFragment fragment, TuSdkResult result) {
        return false;
    }
}
