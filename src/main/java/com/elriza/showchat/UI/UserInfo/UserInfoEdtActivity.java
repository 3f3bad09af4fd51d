/*
 * Lets the signed-in user edit their own avatar, nickname, signature and sex. The profile is
 * loaded into userInfo, each edit changes that one model and saves it whole, and saveCallback
 * reloads the profile after every save, whether it succeeded or failed. An avatar picked from the
 * camera/gallery sheet reaches onFileSelected, is uploaded, and its returned URL is saved.
 * Nickname and signature are edited on AddTextContentActivity and come back through
 * onActivityResult. Sex is chosen in an inline picker that slides in and out.
 */
package com.elriza.showchat.UI.UserInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.elriza.showchat.CustomView.SheetPopup;
import com.elriza.showchat.CustomView.SweetAlert.SweetDialogHelper;
import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Listener.ExtendedApiCallback;
import com.elriza.showchat.Listener.OnSheetItemClickListener;
import com.elriza.showchat.Model.UIModel.UserInfoModel;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.BaseActivity;
import com.elriza.showchat.account.ApiClient;
import com.elriza.showchat.util.ImageLoader2;
import com.elriza.showchat.util.PrefsStore;
import com.elriza.showchat.util.StringUtil;
import com.nineoldandroids.animation.Animator;

import java.io.File;

public class UserInfoEdtActivity extends BaseActivity {

    TextView nameView ;
    TextView sexText ;
    /**
     * The picker's last choice: true is saved as sex code 1, false as code 2.
     */
    boolean sexMale ;
    TextView signatureView ;
    ImageView avatar ;
    ImageView avatarBg ;
    View sexFrame ;
    View checkSexFrame ;
    View sexContainer ;
    UserInfoModel userInfo ;
    UserInfoEdtActivity activity ;
    /**
     * True while the picker is showing; toggleSexEditing flips it, and a toggle made while it is
     * true saves the choice.
     */
    boolean sexEditing ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_edt);
        activity = this ;
        avatar = findView(R.id.UserInfo_UserAvatar);
        avatarBg = findView(R.id.UserInfo_AvatarBg);
        sexContainer = findView(R.id.UserInfo_SexContainer);
        sexFrame = findView(R.id.UserInfo_SexFrame);
        checkSexFrame = findView(R.id.UserInfo_CheckSexFrame);
        sexText = findView(R.id.UserInfo_SexTextView);
        // This placeholder keeps the screen from failing before the first load returns. It has no
        // guid, and the rows edit nothing until a loaded profile replaces it, since every save
        // sends the whole model.
        userInfo = new UserInfoModel() ;
        signatureView = findView(R.id.UserInfo_TvSig);
        nameView = findView(R.id.UserInfo_TvName);
        // Makes the background image a full-width square.
        int width = this.getResources().getDisplayMetrics().widthPixels ;
        avatarBg.getLayoutParams().width = width ;
        avatarBg.getLayoutParams().height = width ;
        loadUserInfo() ;
    }

    void loadUserInfo(){
        ApiClient.getUserInfo(PrefsStore.getGuid(activity), activity, true,new ApiCallback<UserInfoModel>() {
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(UserInfoModel loaded) {
                if (loaded!=null){
                    userInfo = loaded ;
                    if (StringUtil.isNotEmpty(loaded.getUserAvatar())){
                        // Any avatar URL containing "default" is replaced by bundled drawables for
                        // both the avatar and the background.
                        if(loaded.getUserAvatar().contains("default")){
                            ImageLoader2.loadCircleResImage(R.drawable.chatshow_defaultavatar,avatar,activity);
                            ImageLoader2.loadResImage(R.drawable.chatshow_defaultbackground,avatarBg,activity);
                        }else {
                            ImageLoader2.loadCircleImage(loaded.getUserAvatar(),avatar,activity);
                            ImageLoader2.loadImageSimple(loaded.getUserAvatar(),avatarBg,activity);
                        }
                    }
                    // An empty name or signature keeps the previous text; unlike the home page, no
                    // fallback signature is shown.
                    if (StringUtil.isNotEmpty(loaded.getUserName())){
                        nameView.setText(loaded.getUserName());
                    }
                    if(StringUtil.isNotEmpty(loaded.getUserSignature())){
                        signatureView.setText(loaded.getUserSignature());
                    }
                    // Sex code 2 displays 女; any other value displays 男.
                    sexText.setText(loaded.getSex()==2?"女":"男");
                }
            }

            @Override
            public void onError(int statusCode) {}
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 初始化图片获取弹窗
        SheetPopup.getInstance(activity).setup(activity, new String[]{"相机", "相册", "取消"}, new OnSheetItemClickListener() {
            @Override
            public void onSheetItemClick(int index, int menuCode) {
                switch (index) {
                    case 0:
                        openCamera();
                        break;
                    case 1:
                        openGallery();
                        break;
                    // Index 2 (取消), or any other index, only closes the sheet.
                    default:
                        SheetPopup.getInstance(activity).dismiss();
                        break;
                }
            }
        });
    }

    @Override
    protected void onFileSelected(File file) {
        super.onFileSelected(file);
        dialogHelper.InitDialog(activity,"正在上传头像",false);
        ApiClient.uploadImage(file.getAbsolutePath(), activity, new ExtendedApiCallback<String>() {
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(String avatarUrl) {
                userInfo.setUserAvatar(avatarUrl);
                ApiClient.saveUserInfo(userInfo, activity, saveCallback);
                // The dialog is hidden as soon as the save is sent, without waiting for its
                // result.
                dialogHelper.HideDialog(activity);
            }

            @Override
            public void onError(int statusCode) {
                dialogHelper.ChangeTitle(activity, "上传失败", false, null);
            }

            @Override
            public void onRetry(int curPercent) {
                // Shows the current upload percentage in the dialog title.
                dialogHelper.ChangeTitle(activity,"头像上传中，"+curPercent+"%");
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        SheetPopup.getInstance(activity).dismiss();
    }

    /**
     * Raw type, so results are ignored; reloading after either outcome brings the views back in
     * line with the server, so a local edit the save rejected is replaced by the stored value.
     */
    ApiCallback saveCallback = new ApiCallback(){
        @Override
        public void onStart() {}
        @Override
        public void onSuccess(Object result) {
            loadUserInfo();
        }
        @Override
        public void onError(int statusCode) {
            loadUserInfo();
        }
    };

    SweetDialogHelper dialogHelper = new SweetDialogHelper() ;

    /**
     * The guid check skips every case while the placeholder model is loaded. The sex row only
     * opens the picker; choosing male or female records the choice and toggles, which saves it and
     * closes the picker.
     */
    public void ResetSex(View v){
        if (userInfo.getUserGuid() == null) return;
        switch (v.getId()){
            case R.id.UserInfo_SexFrame:
                if (!sexEditing) toggleSexEditing();
                break ;
            case R.id.UserInfo_Man:
                sexMale = true ;
                toggleSexEditing();
                break;
            case R.id.UserInfo_Woman:
                sexMale = false ;
                toggleSexEditing();
                break;
        }
    }

    public void toggleSexEditing(){
        if (sexEditing){
            // The save is sent before the animation starts, while the visible text changes only
            // when the slide-out ends.
            userInfo.setSex(sexMale?1:2);
            ApiClient.saveUserInfo(userInfo, activity, saveCallback);
            YoYo.with(Techniques.SlideOutLeft)
                    .duration(400)
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (sexMale) {
                                sexText.setText("男");
                            } else {
                                sexText.setText("女");
                            }
                            sexFrame.setVisibility(View.VISIBLE);
                            checkSexFrame.setVisibility(View.GONE);
                            YoYo.with(Techniques.BounceInLeft)
                                    .duration(400)
                                    .playOn(sexContainer);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .playOn(sexContainer);
        }else {
            // Opening the picker swaps the row for the choices once the slide-out ends; nothing is
            // saved on this path.
            YoYo.with(Techniques.SlideOutLeft)
                    .duration(400)
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            sexFrame.setVisibility(View.GONE);
                            checkSexFrame.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.BounceInLeft)
                                    .duration(400)
                                    .playOn(sexContainer);
                        }
                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    })
                    .playOn(sexContainer);
        }
        // The flag flips synchronously, not when the animation ends, so a second tap on the
        // picker during the 400ms animation starts the opposite transition; the sex row itself
        // only opens the picker.
        sexEditing = !sexEditing ;
    }

    /**
     * Returns early while the placeholder is loaded, so the sheet and text editors open only once
     * a profile has been loaded.
     */
    public void UserInfoClick(View v){
        if (userInfo.getUserGuid() == null) return;
        switch (v.getId()){
            case R.id.UserInfo_AvatarItem:
                SheetPopup.getInstance(activity).show();
                break;
            case R.id.UserInfo_NickItem:
                // Starts the text editor with the current value, a hint, a title, a 16-character
                // limit and a ResultCode extra that matches the request code; the signature case
                // uses 50 and 11.
                Intent nameIntent = new Intent(activity, AddTextContentActivity.class);
                nameIntent.putExtra("Content",userInfo.getUserName());
                nameIntent.putExtra("Hint","好的昵称可以吸引更多的好友哦！");
                nameIntent.putExtra("Title","更改昵称");
                nameIntent.putExtra("MaxLimit",16);
                nameIntent.putExtra("ResultCode",10);
                startActivityForResult(nameIntent,10);
                break;
            case R.id.UserInfo_SignatureItem:
                Intent intent = new Intent(activity, AddTextContentActivity.class);
                intent.putExtra("Content",userInfo.getUserSignature());
                intent.putExtra("Hint","我的个性我做主！");
                intent.putExtra("Title","个性签名");
                intent.putExtra("MaxLimit",50);
                intent.putExtra("ResultCode",11);
                startActivityForResult(intent,11);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 按编辑页返回的结果码区分昵称和签名
        switch (resultCode){
            case 10:
                // A missing Intent keeps the old value.
                if (data!=null){
                    userInfo.setUserName(data.getStringExtra("Content"));
                }
                // An empty returned value is still written into userInfo, but it is neither
                // displayed nor saved.
                if (StringUtil.isNotEmpty(userInfo.getUserName())){
                    nameView.setText(userInfo.getUserName());
                    ApiClient.saveUserInfo(userInfo, activity, saveCallback);
                }
                break ;
            case 11:
                if (data!=null){
                    userInfo.setUserSignature(data.getStringExtra("Content"));
                }
                // Same rule as the nickname: only a non-empty signature is shown and saved, and
                // the save sends the whole model.
                if (StringUtil.isNotEmpty(userInfo.getUserSignature())){
                    signatureView.setText(userInfo.getUserSignature());
                    ApiClient.saveUserInfo(userInfo, activity, saveCallback);
                }
                break ;
        }
    }


}
