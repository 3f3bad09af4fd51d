// Stand-in for the TuSdk camera (org.lasque.tusdk.impl.components.camera.TuCameraFragment). The camera is a
// device: once shown it takes one picture, a plain coloured square (one colour per facing) written as a JPEG in
// the app's cache dir, and hands it to the delegate on the main looper.
package org.lasque.tusdk.impl.components.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.hardware.CameraConfigs;
import org.lasque.tusdk.impl.activity.TuFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TuCameraFragment extends TuFragment {
    public interface TuCameraFragmentDelegate {
        void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result);

        /** Returning true means the delegate took the result itself. */
        boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result);

        void onTuAlbumDemand(TuCameraFragment fragment);

        void onComponentError(TuFragment fragment, TuSdkResult result, Error error);
    }

    private final CameraConfigs.CameraFacing facing;
    private TuCameraFragmentDelegate delegate;

    TuCameraFragment(CameraConfigs.CameraFacing facing) {
        this.facing = facing;
    }

    public void setDelegate(TuCameraFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void onShown(final Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TuSdkResult result = new TuSdkResult();
                try {
                    result.imageFile = capture(activity);
                } catch (IOException e) {
                    delegate.onComponentError(TuCameraFragment.this, result, new Error(e.getMessage(), e));
                    return;
                }
                if (!delegate.onTuCameraFragmentCapturedAsync(TuCameraFragment.this, result)) {
                    delegate.onTuCameraFragmentCaptured(TuCameraFragment.this, result);
                }
            }
        });
    }

    private File capture(Activity activity) throws IOException {
        File dir = new File(activity.getCacheDir(), "tusdk");
        dir.mkdirs();
        File file = new File(dir, "capture_" + System.currentTimeMillis() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(facing == CameraConfigs.CameraFacing.Front ? Color.rgb(0xE9, 0x1E, 0x63) : Color.rgb(0x00, 0x96, 0x88));
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return file;
    }
}
