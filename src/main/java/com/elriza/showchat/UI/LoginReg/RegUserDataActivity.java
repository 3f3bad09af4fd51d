/*
 * Lets the user finish registering by choosing an avatar and a nickname, then uploads both with
 * the registration data passed in through the intent. Each onResume sets up the shared
 * DialogManager photo menu, and onPause dismisses it. Tapping the avatar checks permissions before
 * that menu opens, and onImagePicked keeps the chosen file's path in avatarPath. submitRegister
 * needs both avatarPath and a nickname before it calls UserService.uploadRegister, whose callbacks
 * update one SweetDialogHelper dialog and, on success, save the returned user config and close the
 * screen.
 */
package com.elriza.showchat.UI.LoginReg;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.elriza.showchat.CustomView.DialogManager;
import com.elriza.showchat.CustomView.SweetAlert.SweetDialogHelper;
import com.elriza.showchat.Listener.MenuCallback;
import com.elriza.showchat.Listener.UploadCallback;
import com.elriza.showchat.Model.Login.RegisterBean;
import com.elriza.showchat.Model.Login.UserConfigRespBean;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.BaseActivity;
import com.elriza.showchat.api.UserService;
import com.elriza.showchat.util.ImageLoader2;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class RegUserDataActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Refers to this same activity so the anonymous callbacks below can pass it as a context
     * without writing RegUserDataActivity.this.
     */
    RegUserDataActivity activity;
    /**
     * Read from the intent in onCreate; submitRegister writes the nickname into this object before
     * uploading it.
     */
    RegisterBean registerData;
    // 需要上传的头像
    String avatarPath = null;

    ImageView avatarView;
    EditText nickEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_reg_user_data);
        avatarView = findView(R.id.Image_UserAvatar);
        nickEdit = findView(R.id.Edt_Nick);
        findView(R.id.Btn_Sumbit).setOnClickListener(this);
        avatarView.setOnClickListener(this);
        // The key "RegData" must match the extra name the launching screen uses, or this is null
        // and the screen closes at once.
        registerData = getIntent().getParcelableExtra("RegData");
        if(registerData == null) {
            ToastUtil.showShortToast("注册信息有误！", this);
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 头像来源选择列表: set up for this screen, shown when the avatar is tapped
        DialogManager.getInstance(activity).init(activity, new String[]{"", "", ""}, new MenuCallback() {
            @Override
            public void onResult(final int index, final int status) {
                switch (index) {
                    case 0: //照相
                        takePhoto();
                        return;
                    case 1: //图库选择
                        pickFromGallery();
                        return;
                    default:
                        DialogManager.getInstance(activity).dismiss();
                        return;
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps the activity-bound dialog from staying open once this screen is no
        // longer in front.
        DialogManager.getInstance(activity).dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Btn_Sumbit:
                submitRegister();
                break;
            case R.id.Image_UserAvatar:
                // The camera permission is checked first and then storage; the picker opens only
                // when both are granted, and each missing permission has its own toast.
                if (!hasCameraPermission()) {
                    ToastUtil.showShortToast(getResources().getString(R.string.permission_camera), activity);
                } else if (!hasStoragePermission()) {
                    ToastUtil.showShortToast(getResources().getString(R.string.permission_sdcard), activity);
                } else {
                    DialogManager.getInstance(activity).showPhotoPicker();
                }
                break;
        }

    }

    /// <summary>
    /// 选择之后的处理
    /// </summary>
    @Override
    protected void onImagePicked(File image) {
        // A null file clears avatarPath, so submitRegister blocks again and the placeholder upload
        // icon comes back.
        super.onImagePicked(image);
        if (image != null) {
            avatarPath = image.getAbsolutePath();
            ImageLoader2.loadImage(avatarPath, avatarView, activity);
        } else {
            avatarPath = null;
            ImageLoader2.loadResImage(R.drawable.icon_uploadimg, avatarView, activity);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ImageLoader.getInstance() is the Universal Image Loader singleton, so this clears the
        // memory and disk caches for the whole app, not only for this screen.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    public void BgClick(View view) {
        // The public method with one View parameter is the signature android:onClick expects; the
        // work is passed to BaseActivity.onBackgroundClick.
        onBackgroundClick();
    }


    // 对话框管理
    SweetDialogHelper dialogHelper = new SweetDialogHelper();

    // 提交注册信息
    void submitRegister() {
        // 检查头像
        if (!StringUtil.isValid(avatarPath)) {
            // Submission stops here unless avatarPath passes StringUtil.isValid, so the user must
            // pick an image first.
            ToastUtil.showShortToast("", activity);
            return;
        }

        // 检查昵称
        if (!StringUtil.isValid(nickEdit.getText().toString())) {
            // The nickname is checked the same way, using the text as typed.
            ToastUtil.showShortToast("", activity);
            return;
        }

        // 更新注册信息
        registerData.setNickName(nickEdit.getText().toString());

        // 上传
        UserService.uploadRegister(activity, registerData, avatarPath, new UploadCallback<UserConfigRespBean>() {
            @Override
            public void onStart() {
                // The dialog starts with the flag false and its title then changes as onProgress
                // reports.
                dialogHelper.InitDialog(activity, "", false);
            }

            @Override
            public void onProgress(int progress) {
                // Below 100 the title shows the upload percentage (progress 42 gives a title
                // ending in "42%"); at 100 it switches to the message that the registration data
                // is being submitted.
                if (progress < 100)
                    dialogHelper.ChangeTitle(activity, "正在上传头像" + progress + "%");
                else
                    dialogHelper.ChangeTitle(activity, "正在提交注册信息");
            }

            @Override
            public void onSuccess(final UserConfigRespBean result) {
                // A null result counts as a failure: the title changes with the flag false and no
                // callback, so the screen stays open for another try.
                if (result == null) {
                    dialogHelper.ChangeTitle(activity, "", false, null);
                } else {
                    // saveUserConfig and finish run only inside the dismiss callback, so the
                    // screen closes after the user closes the success dialog; isOk is not checked.
                    dialogHelper.ChangeTitle(activity, "", true, new SweetDialogHelper.OnDialogDissmissCallBack() {
                        @Override
                        public void OnDissMiss(boolean isOk) {
                            UserService.saveUserConfig(result, activity);
                            finish(); // 结束本界面
                        }
                    });
                }
            }

            @Override
            public void onError(int errCode) {
                // Codes other than the five listed keep this starting value; each listed code sets
                // its own hint before the dialog shows the failure.
                String errHint = "";
                switch (errCode) {
                    case -2:
                        errHint = "";
                        break;
                    case 2002:
                        errHint = "";
                        break;
                    case 2004:
                        errHint = "";
                        break;
                    case 3003:
                        errHint = "";
                        break;
                    case 3004:
                        errHint = "";
                        break;
                }
                // 提示失败
                dialogHelper.ChangeTitle(activity, errHint, false, null);
            }
        });
    }
}
