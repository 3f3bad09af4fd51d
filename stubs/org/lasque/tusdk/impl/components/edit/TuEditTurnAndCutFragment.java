// Stand-in for the TuSdk crop editor (org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment). Once shown
// it cuts the centred square out of the input image, scales it to the cut size (when one is set), writes it as a
// JPEG in the app's cache dir and hands it to the delegate on the main looper.
package org.lasque.tusdk.impl.components.edit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.impl.activity.TuFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TuEditTurnAndCutFragment extends TuFragment {
    public interface TuEditTurnAndCutFragmentDelegate {
        void onTuEditTurnAndCutFragmentEdited(TuEditTurnAndCutFragment fragment, TuSdkResult result);

        /** Returning true means the delegate took the result itself. */
        boolean onTuEditTurnAndCutFragmentEditedAsync(TuEditTurnAndCutFragment fragment, TuSdkResult result);

        void onComponentError(TuFragment fragment, TuSdkResult result, Error error);
    }

    private final TuSdkSize cutSize;
    private File tempFile;
    private TuEditTurnAndCutFragmentDelegate delegate;

    TuEditTurnAndCutFragment(TuSdkSize cutSize) {
        this.cutSize = cutSize;
    }

    public void setTempFilePath(File file) {
        this.tempFile = file;
    }

    public void setDelegate(TuEditTurnAndCutFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void onShown(final Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TuSdkResult result = new TuSdkResult();
                try {
                    result.imageFile = cut(activity);
                } catch (IOException e) {
                    delegate.onComponentError(TuEditTurnAndCutFragment.this, result, new Error(e.getMessage(), e));
                    return;
                }
                if (!delegate.onTuEditTurnAndCutFragmentEditedAsync(TuEditTurnAndCutFragment.this, result)) {
                    delegate.onTuEditTurnAndCutFragmentEdited(TuEditTurnAndCutFragment.this, result);
                }
            }
        });
    }

    private File cut(Activity activity) throws IOException {
        Bitmap source = null;
        if (tempFile != null && tempFile.isFile()) {
            InputStream in = new FileInputStream(tempFile);
            try {
                source = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        }
        if (source == null) {
            throw new IOException("cannot read image " + tempFile);
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        if (cutSize != null && cutSize.width > 0 && cutSize.height > 0) {
            square = Bitmap.createScaledBitmap(square, cutSize.width, cutSize.height, true);
        }
        File dir = new File(activity.getCacheDir(), "tusdk");
        dir.mkdirs();
        File file = new File(dir, "edit_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file;
    }
}
