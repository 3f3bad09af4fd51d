/*
 * Settings screen whose rows lead to the pattern lock, WeChat or QQ account binding, the block
 * list and a logout sheet. Binding goes through Umeng in a fixed order. It shows a dialog, checks
 * the app is installed, starts a 20-second timer, then runs OAuth, and every outcome of that first
 * OAuth step cancels the timer. WeChat passes the auth data straight to the server; QQ first
 * fetches the platform profile and sends openid, avatar, nickname and gender. Umeng only receives
 * the authorization result because onActivityResult forwards it.
 */
package com.elriza.showchat.UI.UserInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elriza.showchat.CustomView.SweetAlert.SweetDialogHelper;
import com.elriza.showchat.CustomView.SheetPopup;
import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Listener.OnSheetItemClickListener;
import com.elriza.showchat.Listener.RetryListener;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.Lock.SetPatternPwdActivity;
import com.elriza.showchat.UI.BaseActivity;
import com.elriza.showchat.account.AccountClient;
import com.elriza.showchat.account.ApiClient;
import com.elriza.showchat.util.LogoutHelper;
import com.elriza.showchat.util.PrefsStore;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.TimerHelper;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class AppSettingActivity extends BaseActivity {

    AppSettingActivity activity;
    /**
     * One dialog helper for the screen. InitDialog opens it, and each later ChangeTitle call in
     * the bind flow updates the same dialog.
     */
    SweetDialogHelper dialogHelper = new SweetDialogHelper();

    /**
     * Runs when the 20000 ms timer fires. It changes the dialog only if it is still showing, so a
     * late firing after dismissal has no visible effect.
     */
    RetryListener timeoutCallback = new RetryListener() {
        @Override
        public void onRetry() {
            if (dialogHelper.getInstance(activity).isShowing())
                dialogHelper.ChangeTitle(activity, "绑定失败", false, null);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_app_setting);
        //调整微信和QQ绑定状态
        if (StringUtil.isNotEmpty(PrefsStore.getUnionId(activity)))
            findView(R.id.AppSetting_BindWx).setVisibility(View.GONE);
        if (StringUtil.isNotEmpty(PrefsStore.getOpenid(activity)))
            findView(R.id.AppSetting_BindQQ).setVisibility(View.GONE);
    }

    /**
     * Its public (View) signature fits an android:onClick handler; nothing in this class calls it.
     */
    public void AppSettingClick(View v) {
        switch (v.getId()) {
            case R.id.AppSetting_Safety:
                startActivity(new Intent(activity, SetPatternPwdActivity.class));
                break;
            case R.id.AppSetting_BindWx:
                bindWeChat();
                break;
            case R.id.AppSetting_BindQQ:
                bindQQ();;
                break;
            case R.id.AppSetting_BlockList:
                startActivity(new Intent(activity, BlockActivity.class));
                break;
            case R.id.AppSetting_Exit:
                SheetPopup.getInstance(activity).show();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set up on every resume, so the sheet carries this screen's items and listener whenever
        // the screen is in front. onPause dismisses it.
        SheetPopup.getInstance(activity).setup(activity, new String[] {
                "退出", "取消"
        }, new OnSheetItemClickListener() {
            @Override
            public void onSheetItemClick(int index, int length) {
                // Index 0 is the logout item; any other index, here the cancel item, just closes
                // the sheet.
                switch (index) {
                    case 0:
                        new LogoutHelper().logout(activity, true);
                        break;
                    default:
                        SheetPopup.getInstance(activity).dismiss();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        SheetPopup.getInstance(activity).dismiss();
    }

    void bindWeChat() {
        // The dialog opens before the install check, so a "not installed" message appears in it.
        dialogHelper.InitDialog(activity, "跳转微信", true);
        UMShareAPI umShareAPI = UMShareAPI.get(activity);
        if (!umShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            dialogHelper.ChangeTitle(activity, "微信未安装", false, null);
            return;
        }
        // 20000 ms, that is 20 seconds, for the auth round-trip; timeoutCallback marks the bind as
        // failed if no callback cancels the timer first.
        TimerHelper.scheduleTimer(20000, timeoutCallback);
        umShareAPI.doOauthVerify(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // Cancelled first so the timeout cannot overwrite the "binding" title while the
                // server request runs.
                TimerHelper.cancelTimer();
                dialogHelper.ChangeTitle(activity, "正在绑定");
                AccountClient.bindWeixin(activity, data, new ApiCallback<Integer>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(Integer result) {
                        // A result of 1 reloads the user's info with no callback. Any successful
                        // response, 1 or not, still shows success and hides the row.
                        if (result == 1)
                        ApiClient.getUserInfo(PrefsStore.getGuid(activity), activity, true, null);

                        dialogHelper.ChangeTitle(activity, "绑定成功", true, new SweetDialogHelper.OnDialogDissmissCallBack() {
                            @Override
                            public void OnDissMiss(boolean isRefreshDataView) {
                                // The WeChat row disappears only after the success dialog is
                                // dismissed.
                                findView(R.id.AppSetting_BindWx).setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onError(int code) {
                        dialogHelper.ChangeTitle(activity, "绑定失败", false, null);
                    }
                });
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                TimerHelper.cancelTimer();
                dialogHelper.ChangeTitle(activity, "绑定失败", false, null);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                TimerHelper.cancelTimer();
                dialogHelper.ChangeTitle(activity, "用户取消操作", false, null);
            }
        });
    }

    void bindQQ() {
        dialogHelper.InitDialog(activity, "跳转QQ", true);
        UMShareAPI umShareAPI = UMShareAPI.get(activity);
        if (!umShareAPI.isInstall(activity, SHARE_MEDIA.QQ)) {
            dialogHelper.ChangeTitle(activity, "QQ未安装", false, null);
            return;
        }
        TimerHelper.scheduleTimer(20000, timeoutCallback);
        umShareAPI.doOauthVerify(activity, SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onComplete(final SHARE_MEDIA platform, int action, Map<String, String> data) {
                TimerHelper.cancelTimer();
                // Kept before the profile fetch, whose callback has its own data map that hides
                // this one.
                final String openid = data.get("openid");
                UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                        String nickName = data.get("screen_name");
                        String avatarUrl = data.get("profile_image_url");
                        String genderText = data.get("gender");
                        // Gender code: 0 when the platform gives none, 1 for "男", and 2 for any
                        // other non-empty value. For example, "女" becomes 2.
                        int gender = 0;
                        if (StringUtil.isNotEmpty(genderText)) {
                            gender = genderText.equals("男") ? 1 : 2;
                        }
                        dialogHelper.ChangeTitle(activity, "正在绑定");
                        AccountClient.bindOAuth(activity, openid, avatarUrl, nickName, gender, new ApiCallback<Integer>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(Integer result) {
                                // Same rule as the WeChat bind: only 1 reloads user info, but
                                // every success shows "绑定成功".
                                if (result == 1)
                                ApiClient.getUserInfo(PrefsStore.getGuid(activity), activity, true, null);

                                dialogHelper.ChangeTitle(activity, "绑定成功", true, new SweetDialogHelper.OnDialogDissmissCallBack() {
                                    @Override
                                    public void OnDissMiss(boolean isRefreshDataView) {
                                        findView(R.id.AppSetting_BindQQ).setVisibility(View.GONE);
                                    }
                                });
                            }

                            @Override
                            public void onError(int code) {
                                dialogHelper.ChangeTitle(activity, "绑定失败", false, null);
                            }
                        });
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable t) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {

                    }
                });
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                TimerHelper.cancelTimer();
                dialogHelper.ChangeTitle(activity, "绑定失败", false, null);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                TimerHelper.cancelTimer();
                dialogHelper.ChangeTitle(activity, "用户取消操作", false, null);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng's OAuth flow returns through this activity result, so the call must be forwarded
        // for the UMAuthListener callbacks to run.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }
}
