/*
 * The photo flow has two entry points that end in one place. openCamera hands a new avatar path
 * and photoReceiver to CameraCropHelper. openGallery starts the system picker; onActivityResult
 * copies the picked image into the image directory and hands that copy to CropEditHelper with the
 * same receiver. photoReceiver then posts onFileSelected to the UI thread, and that calls
 * onImagePicked, so a subclass overrides whichever of the two hooks it uses.
 */
package com.elriza.showchat.UI;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elriza.showchat.CustomView.photo.CameraCropHelper;
import com.elriza.showchat.CustomView.photo.CropEditHelper;
import com.elriza.showchat.Listener.TextReceiver;
import com.elriza.showchat.UI.LoginReg.LoginActivity;
import com.elriza.showchat.util.PrefsStore;
import com.elriza.showchat.util.StoragePaths;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.ViewUtils;
import com.elriza.showchat.util.crash.CrashHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the app's screens: view lookup, soft keyboard, login guard, permission checks and the
 * photo pick (camera or gallery, cropped to a square) whose result arrives in onFileSelected.
 */
public class BaseActivity extends FragmentActivity {
    // 相册选图的请求码
    private static final int REQUEST_GALLERY = 0x4a1;

    /**
     * The cast is not checked against the caller's type: a mismatch throws ClassCastException
     * where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public <T extends View> T findViewIn(View root, int id) {
        return ViewUtils.findView(root, id);
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // When no view has focus, the decor view still provides a window token to hide the
        // keyboard from.
        View view = focus != null ? focus : getWindow().getDecorView();
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void hideKeyBoard() {
        hideKeyboard();
    }

    /**
     * 显示软键盘
     */
    public void ShowKeyBoard(EditText editText) {
        // The view is focused first because the soft input attaches to the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 是否未登录: true, with the login screen opened (with a back button), when no guid is stored.
     */
    public boolean needLogin() {
        if (!StringUtil.isNotEmpty(PrefsStore.getGuid(this))) {
            startActivity(new Intent(this, LoginActivity.class).putExtra("IsShowBackBtn", true));
            return true;
        }
        return false;
    }

    public boolean hasCameraPermission() {
        // This only reports whether the permission is granted now; it does not ask for it.
        return checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasStoragePermission() {
        return checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 拍照: the camera's photo, cropped square, arrives in onFileSelected.
     */
    public void openCamera() {
        new CameraCropHelper(newImagePath(), true, photoReceiver).openCamera(this);
    }

    /**
     * 相册选择: the picked image, cropped square, arrives in onFileSelected.
     */
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    public void takePhoto() {
        openCamera();
    }

    public void pickFromGallery() {
        openGallery();
    }

    /**
     * The picked and cropped image; hands on to onImagePicked.
     */
    protected void onFileSelected(File file) {
        onImagePicked(file);
    }

    /**
     * Same result as onFileSelected, for the screens that use takePhoto/pickFromGallery.
     */
    protected void onImagePicked(File image) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes get only the super call. A cancelled pick or a result without a URI
        // ends here, and onFileSelected is not called.
        if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String picked = copyToImageDir(data.getData());
            // If the copy failed it has already been logged, and the crop step is skipped.
            if (picked != null) {
                new CropEditHelper(newImagePath(), picked, photoReceiver).openEditor(this);
            }
        }
    }

    /**
     * 背景点击隐藏键盘
     */
    public void onBackgroundClick() {
        hideKeyboard();
    }

    /**
     * Back button of the top bar (layout onClick).
     */
    public void BackUp(View view) {
        finish();
    }

    /**
     * Both the camera and the gallery flows deliver the final image path here as text.
     */
    private final TextReceiver photoReceiver = new TextReceiver() {
        @Override
        public void onTextReceived(final String path) {
            // Posting to the UI thread lets onFileSelected run there whichever thread delivers the
            // path.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onFileSelected(new File(path));
                }
            });
        }
    };

    private String newImagePath() {
        // The current time in milliseconds names the file, so the cropped output gets a new name
        // on each call a millisecond apart.
        return StoragePaths.getAvatarDir(this) + "/" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Copies the gallery image to a file of our own, which the crop editor reads; null on failure.
     */
    private String copyToImageDir(Uri uri) {
        // The "pick_" copy goes to the image directory; the cropped result goes to the avatar
        // directory through newImagePath.
        String path = StoragePaths.getImageDir(this) + "/pick_" + System.currentTimeMillis() + ".jpg";
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            out = new FileOutputStream(path);
            byte[] buffer = new byte[2048];
            int length;
            // Copies in 2 KB chunks until read returns -1 at the end of the stream.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return path;
        } catch (Exception e) {
            CrashHandler.getInstance().logCrash(e);
            e.printStackTrace();
            return null;
        } finally {
            try {
                // Runs on both success and failure; the input stream is closed before the output.
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
