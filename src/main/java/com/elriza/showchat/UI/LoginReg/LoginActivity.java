/*
 * Drives the sign-in screen: a phone and password form plus two third-party authorization buttons,
 * all routed through one onClick switch. Password login goes through LoginHelper.login. WEIXIN
 * login passes the SDK's authorization map to AccountClient.wxLogin. QQ login first authorizes to
 * get an openid, then fetches the profile and passes both to AccountClient.oauthLogin. Every path
 * reports progress and outcome by retitling one shared dialog, and leaves the screen only from
 * that dialog's dismiss callback: an account result opens the main screen and finishes this
 * activity, while any other result is handed to BindPhoneActivity.
 */
package com.elriza.showchat.UI.LoginReg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elriza.showchat.CustomView.SweetAlert.SweetDialogHelper;
import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Listener.MaxLengthTextWatcher;
import com.elriza.showchat.Model.Login.OAuthLoginBean;
import com.elriza.showchat.Model.Login.UserConfigRespBean;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.BaseActivity;
import com.elriza.showchat.account.AccountClient;
import com.elriza.showchat.account.LoginHelper;
import com.elriza.showchat.util.NetworkUtils;
import com.elriza.showchat.util.Logger;
import com.elriza.showchat.util.ToastUtil;
import com.elriza.showchat.util.StringUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener
{
    TextView forgetText;
    TextView registerText;

    EditText accountInput;
    EditText passwordInput;
    Button loginButton;

    /**
     * Holds this activity so the anonymous callbacks below can pass it as Context or listener;
     * inside those callbacks a plain this would name the callback object instead.
     */
    LoginActivity activity;

    /**
     * One dialog helper shared by every login path; each path opens it with InitDialog and
     * afterwards only changes its title.
     */
    SweetDialogHelper dialog=new SweetDialogHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        activity=this;
        accountInput=findView(R.id.Edt_Account);
        passwordInput=findView(R.id.Edt_Password);
        loginButton=findView(R.id.Btn_Sumbit);
        forgetText=findView(R.id.Tv_Forget);
        registerText=findView(R.id.Tv_Register);

        // Limits of 11 for the account and 16 for the password are handed to MaxLengthTextWatcher;
        // the registration screen uses the same two limits.
        accountInput.addTextChangedListener(new MaxLengthTextWatcher(11,accountInput));
        passwordInput.addTextChangedListener(new MaxLengthTextWatcher(16,passwordInput));

        forgetText.setOnClickListener(activity);
        registerText.setOnClickListener(activity);
        loginButton.setOnClickListener(activity);
        // The two third-party buttons are not kept in fields and are wired directly by id.
        findView(R.id.Btn_WxLogin).setOnClickListener(activity);
        findView(R.id.Btn_QQLogin).setOnClickListener(activity);

        // The back button stays hidden unless the caller passes IsShowBackBtn as true; a missing
        // extra defaults to false.
        if(getIntent().getBooleanExtra("IsShowBackBtn",false))
            findView(R.id.BackBtn).setVisibility(View.VISIBLE);
    }

    /**
     * Has the single View parameter that a layout onClick attribute requires, and it only
     * dismisses the keyboard.
     */
    public void BgClick(View view)
    {
        hideKeyboard();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.Tv_Register:
                // No isReg extra is sent, so RegOrForgetActivity falls back to its default of true
                // and opens in registration mode, while the forget link below passes false for
                // reset mode.
                startActivity(new Intent(activity, RegOrForgetActivity.class));
                break;
            case R.id.Tv_Forget:
                startActivity(new Intent(activity, RegOrForgetActivity.class).putExtra("isReg",false));
                overridePendingTransition(R.anim.activity_leftin,R.anim.activity_rightout);
                break;
            case R.id.Btn_Sumbit:
                // Checks run in this order: connectivity, then hiding the keyboard, then an empty
                // account, then an empty password; only emptiness is tested here, with no
                // phone-format check.
                if(!NetworkUtils.isNetworkConnected(activity))
                {
                    ToastUtil.showShortToast("连不上网络哦！",activity);
                    return;
                }
                hideKeyboard();
                if(accountInput.getText().toString().isEmpty())
                {
                    ToastUtil.showShortToast("手机号码还没填哦!",activity);
                    return;
                }
                if(passwordInput.getText().toString().isEmpty())
                {
                    ToastUtil.showShortToast("密码还没填哦!",activity);
                    return;
                }
                // The dialog is opened before the request so the callbacks below can retitle it
                // rather than create a new one.
                dialog.InitDialog(activity,"正在登录",false);
                LoginHelper.login(accountInput.getText().toString(), passwordInput.getText().toString(), null, activity,new LoginHelper.LoginCallback()
                {
                    @Override
                    public void onLoginSuccess(UserConfigRespBean user)
                    {
                        // A success callback that carries a null user is still shown as a failure;
                        // only a non-null user leads on.
                        if(user==null)
                            dialog.ChangeTitle(activity,"登录失败",false,null);
                        else {
                            // Navigation waits for the dialog's dismiss callback, which runs
                            // whatever isConfirmClick holds; finish then removes the login screen
                            // once the main screen has been started.
                            dialog.ChangeTitle(activity, "登录成功", true, new SweetDialogHelper.OnDialogDissmissCallBack() {
                                @Override
                                public void OnDissMiss(boolean isConfirmClick) {
                                    LoginHelper.enterMainScreen(user,activity);
                                    finish();
                                }
                            });
                        }

                    }

                    @Override
                    public void onLoginFailed(String msg)
                    {
                        dialog.ChangeTitle(activity,msg,false,null);
                    }
                });
                break;
            case R.id.Btn_WxLogin:
                // The dialog is opened before the install check so the not-installed message
                // appears in it; the early return leaves that title showing.
                dialog.InitDialog(activity,"跳转微信",false);
                UMShareAPI wxShareAPI = UMShareAPI.get( activity );
                if(!wxShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN))
                {
                    dialog.ChangeTitle(activity,"微信未安装",false,null);
                    return;
                }
                // doOauthVerify runs the WEIXIN authorization, and each of its outcomes (complete,
                // error, cancel) ends by retitling the shared dialog.
                wxShareAPI.doOauthVerify(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener()
                {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data)
                    {
                        // Authorization succeeded; the map from the SDK is passed unchanged to
                        // AccountClient.wxLogin for the server login.
                        dialog.ChangeTitle(activity, "正在登录");
                        AccountClient.wxLogin(activity, data, new ApiCallback()
                        {
                            @Override
                            public void onStart()
                            {

                            }

                            @Override
                            public void onSuccess(Object result)
                            {
                                // The result type chooses the path: a UserConfigRespBean goes to
                                // the main screen, and any other result is cast to OAuthLoginBean
                                // and sent to BindPhoneActivity.
                                if(result instanceof UserConfigRespBean)
                                {
                                    dialog.ChangeTitle(activity,"登录成功",true,new SweetDialogHelper.OnDialogDissmissCallBack() {
                                        @Override
                                        public void OnDissMiss(boolean isConfirmClick) {
                                            LoginHelper.enterMainScreen((UserConfigRespBean)result,activity);
                                            finish();
                                        }
                                    });
                                }
                                else
                                {
                                    dialog.ChangeTitle(activity,"微信授权成功",true,new SweetDialogHelper.OnDialogDissmissCallBack() {
                                        @Override
                                        public void OnDissMiss(boolean isConfirmClick) {
                                            // This activity is not finished on this branch, so it
                                            // stays beneath the bind screen.
                                            startActivity(new Intent(activity, BindPhoneActivity.class)
                                                    .putExtra("WxResult",(OAuthLoginBean) result));
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(int error)
                            {
                                // Server errors and SDK errors both end with the same failure
                                // title, and the error code is not shown.
                                dialog.ChangeTitle(activity,"登录失败",false,null);
                            }
                        });

                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable throwable)
                    {
                        dialog.ChangeTitle(activity,"登录失败",false,null);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action)
                    {
                        dialog.ChangeTitle(activity,"用户取消登录",false,null);
                    }
                });
                break;
            case R.id.Btn_QQLogin:
                dialog.InitDialog(activity,"跳转QQ",false);
                UMShareAPI qqShareAPI = UMShareAPI.get(activity);
                if(!qqShareAPI.isInstall(activity, SHARE_MEDIA.QQ))
                {
                    dialog.ChangeTitle(activity,"QQ未安装",false,null);
                    return;
                }
                // QQ login takes two SDK calls, nested so that the profile request starts only
                // after authorization completes.
                qqShareAPI.doOauthVerify(activity, SHARE_MEDIA.QQ, new UMAuthListener()
                {
                    @Override
                    public void onComplete(final SHARE_MEDIA platform, int action, Map<String, String> map)
                    {
                        // The openid comes from the authorization map and is captured here,
                        // because the profile map that follows is read only for name, avatar and
                        // gender.
                        final String openId=map.get("openid");
                        // A second request fetches the QQ profile; oauthLogin needs both the
                        // openid above and these profile fields.
                        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
                            @Override
                            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data)
                            {
                                final String name=data.get("screen_name");
                                final String head=data.get("profile_image_url");
                                // 0: unknown, 1: male, 2: female
                                int sex= 0;
                                // Any non-empty gender other than the exact string 男 becomes 2,
                                // and a missing or empty gender stays 0; for example 男 gives 1, 女
                                // gives 2 and null gives 0.
                                if(StringUtil.isNotEmpty(data.get("gender")))
                                    sex=data.get("gender").equals("男")?1:2;
                                AccountClient.oauthLogin(activity, openId, head, name, sex, new ApiCallback() {
                                    @Override
                                    public void onStart()
                                    {

                                    }

                                    @Override
                                    public void onSuccess(Object result)
                                    {
                                        // Same split as the WEIXIN path: an account result goes to
                                        // the main screen, and anything else goes to
                                        // BindPhoneActivity under the same WxResult extra key.
                                        if(result instanceof UserConfigRespBean)
                                        {
                                            dialog.ChangeTitle(activity,"登录成功",true,new SweetDialogHelper.OnDialogDissmissCallBack() {
                                                @Override
                                                public void OnDissMiss(boolean isConfirmClick) {
                                                    LoginHelper.enterMainScreen((UserConfigRespBean)result,activity);
                                                    finish();
                                                }
                                            });
                                        }
                                        else
                                        {
                                            dialog.ChangeTitle(activity,"QQ授权成功",true,new SweetDialogHelper.OnDialogDissmissCallBack() {
                                                @Override
                                                public void OnDissMiss(boolean isConfirmClick) {
                                                    startActivity(new Intent(activity, BindPhoneActivity.class)
                                                            .putExtra("WxResult",(OAuthLoginBean) result));
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onError(int error)
                                    {
                                        dialog.ChangeTitle(activity,"登录失败",false,null);
                                    }
                                });
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, int action, Throwable throwable)
                            {
                                dialog.ChangeTitle(activity,"登录失败",false,null);
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform, int action)
                            {
                                dialog.ChangeTitle(activity,"用户取消登录",false,null);
                            }
                        });

                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable throwable)
                    {
                        // Only this outer QQ error is logged; every other failure branch just
                        // retitles the dialog.
                        Logger.log("error:"+throwable.getMessage());
                        dialog.ChangeTitle(activity,"登录失败",false,null);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action)
                    {
                        dialog.ChangeTitle(activity,"用户取消登录",false,null);
                    }
                });
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        //使用完微信、QQ回调
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI, which passes it on to the authorization listeners
        // registered in onClick.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }
}
