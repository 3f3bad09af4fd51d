/*
 * Opens a crop editor on an existing image at filePath, cutting a square the width of the screen.
 * When editing finishes, the edited image is copied to imagePath and that path is reported through
 * callback. The editor is closed whether or not the copy worked.
 */
package com.elriza.showchat.CustomView.photo;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.elriza.showchat.Listener.TextReceiver;
import com.elriza.showchat.util.FileUtils;

import java.io.File;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutOption;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

public class CropEditHelper extends PhotoBaseHelper implements TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate {
    /**
     * Destination path that the edited image is copied to and that callback receives.
     */
    String imagePath;
    /**
     * Source image the editor opens; it is not overwritten here.
     */
    String filePath;
    TextReceiver callback;

    public CropEditHelper(String imagePath,String filePath, TextReceiver callback) {
        this.imagePath = imagePath;
        this.filePath=filePath;
        this.callback = callback;
    }



    public void openEditor(Activity activity) {
        // A null activity opens nothing and sets no component.
        if (activity != null) {
            TuEditTurnAndCutOption option = new TuEditTurnAndCutOption();


            option.setEnableFilters(true);
            option.setEnableFiltersHistory(true);
            option.setEnableOnlineFilter(false);
            option.setDisplayFiltersSubtitles(true);

            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // The width is used for both sides, so a 720 px wide screen gives a 720 by 720 crop.
            option.setCutSize(new TuSdkSize(dm.widthPixels, dm.widthPixels));

            option.setAutoRemoveTemp(true);
            option.setSaveToTemp(true);
            option.setSaveToAlbum(false);
            option.setShowResultPreview(false);


            TuEditTurnAndCutFragment fragment = option.fragment();
            fragment.setTempFilePath(new File(filePath));
            fragment.setDelegate(this);
            // Each call replaces the component held in the base class.
            component = new TuSdkHelperComponent(activity);
            component.presentModalNavigationActivity(fragment);
        }
    }

    @Override
    public void onTuEditTurnAndCutFragmentEdited(TuEditTurnAndCutFragment fragment, TuSdkResult result) {
        if (result.imageFile != null) {
            // The path is reported only after a successful copy; a failed copy closes the editor
            // without any callback.
            if (FileUtils.copyFile(result.imageFile.getAbsolutePath(), imagePath)) {
                if (callback != null) {
                    callback.onTextReceived(imagePath);
                }
            }
        }
        fragment.hubDismissRightNow();
        fragment.dismissActivityWithAnim();
    }

    @Override
    public boolean onTuEditTurnAndCutFragmentEditedAsync(TuEditTurnAndCutFragment fragment, TuSdkResult result) {
        return false;
    }

    @Override
    public void onComponentError(TuFragment fragment, TuSdkResult result, Error error) {

    }
}
