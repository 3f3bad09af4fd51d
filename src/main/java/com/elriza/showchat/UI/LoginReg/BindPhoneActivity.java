/*
 * Runs a phone-binding form. An SMS code is requested through CountdownHelper, whose onTick,
 * onFinish and onFailed callbacks drive the code button's label and enabled state. Submit checks
 * the network and the empty fields, then shows a progress dialog. It passes the phone, the code
 * and the OAuth result from the intent to AccountClient.loginAndBindOAuth. Success turns the
 * dialog into a confirmation whose dismissal runs enterMainScreen. An error turns it into a
 * message and leaves the form open for another try.
 */
package com.elriza.showchat.UI.LoginReg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elriza.showchat.AppSession;
import com.elriza.showchat.CustomView.SweetAlert.SweetDialogHelper;
import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Listener.MaxLengthTextWatcher;
import com.elriza.showchat.Model.Login.OAuthLoginBean;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.BaseActivity;
import com.elriza.showchat.UI.MainEnterActivity;
import com.elriza.showchat.YunXin.NimAccountStore;
import com.elriza.showchat.account.AccountClient;
import com.elriza.showchat.util.CountdownHelper;
import com.elriza.showchat.util.NetworkUtils;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.ToastUtil;

/**
 * Binds a phone to a WeChat or QQ sign-in that has no account yet ("WxResult", from
 * LoginActivity): the phone is verified with an SMS code, an account is registered for it and the
 * sign-in is bound to it; the user then lands home logged in.
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, CountdownHelper.CountdownListener {

    BindPhoneActivity activity;
    OAuthLoginBean oauthResult;
    EditText phoneInput;
    EditText vcodeInput;
    Button vcodeButton;
    CountdownHelper vcodeSender;
    /**
     * One dialog helper is reused for both the progress state and the final result of each submit.
     */
    SweetDialogHelper dialog = new SweetDialogHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        activity = this;
        // Read once here, then handed to loginAndBindOAuth on every submit.
        oauthResult = (OAuthLoginBean) getIntent().getSerializableExtra("WxResult");
        phoneInput = findView(R.id.BindPhone_Phone);
        vcodeInput = findView(R.id.BindPhone_Vcode);
        vcodeButton = findView(R.id.BindPhone_GetVcode);
        // The same limits as on the register screen: 11 digits and a 4-digit code.
        phoneInput.addTextChangedListener(new MaxLengthTextWatcher(11, phoneInput));
        vcodeInput.addTextChangedListener(new MaxLengthTextWatcher(4, vcodeInput));
        vcodeButton.setOnClickListener(activity);
        findView(R.id.BindPhone_Submit).setOnClickListener(activity);
        vcodeSender = new CountdownHelper();
        vcodeSender.setListener(this);
    }

    /**
     * Only hides the keyboard; it takes a View so that it has the shape of a click handler.
     */
    public void BgClick(View view) {
        hideKeyboard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.BindPhone_GetVcode:
                requestVcode();
                break;
            case R.id.BindPhone_Submit:
                submit();
                break;
        }
    }

    void requestVcode() {
        String phone = phoneInput.getText().toString();
        // The format is checked before any request, so an invalid number neither sends a code nor
        // starts the countdown.
        if (!StringUtil.isValidPhone(phone)) {
            ToastUtil.showShortToast("手机号码不正确", activity);
        } else {
            // The button stays off until the countdown ends or the request fails.
            vcodeSender.startCountdownRequest(60, phone, activity);
            vcodeButton.setEnabled(false);
        }
    }

    void submit() {
        // The network is checked before anything else, so an offline submit leaves the keyboard up
        // and shows no dialog.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            ToastUtil.showShortToast("网络异常，请稍后再试", activity);
            return;
        }
        hideKeyboard();
        // Only emptiness is checked here; the code itself is judged by the server.
        if (phoneInput.getText().toString().isEmpty()) {
            ToastUtil.showShortToast("手机号码还没填哦!", activity);
            return;
        }
        if (vcodeInput.getText().toString().isEmpty()) {
            ToastUtil.showShortToast("验证码还没填哦!", activity);
            return;
        }
        dialog.InitDialog(activity, "正在绑定", false);
        AccountClient.loginAndBindOAuth(activity, phoneInput.getText().toString(), vcodeInput.getText().toString(),
                oauthResult, new ApiCallback<Integer>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Integer result) {
                        // Navigation waits for the dialog to be dismissed. The callback ignores
                        // isConfirmClick, so confirming and dismissing both continue home.
                        dialog.ChangeTitle(activity, "绑定成功", true, new SweetDialogHelper.OnDialogDissmissCallBack() {
                            @Override
                            public void OnDissMiss(boolean isConfirmClick) {
                                enterMainScreen();
                            }
                        });
                    }

                    @Override
                    public void onError(int code) {
                        // 2004 is a wrong SMS code.
                        dialog.ChangeTitle(activity, code == 2004 ? "验证码不正确" : "绑定失败", false, null);
                    }
                });
    }

    /**
     * As LoginHelper.enterMainScreen: the session (saved by the bind) is taken up, with the IM
     * account, and home is brought up alone, over the login screen.
     */
    void enterMainScreen() {
        String imAccount = NimAccountStore.getAccount();
        if (StringUtil.isNotEmpty(imAccount)) {
            // The IM account is lower-cased before it becomes the session account. An empty or
            // null account leaves the session account unchanged.
            AppSession.setAccount(imAccount.toLowerCase());
        }
        // CLEAR_TASK takes effect only together with NEW_TASK. The pair finishes every activity in
        // the task before home starts.
        startActivity(new Intent(activity, MainEnterActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    @Override
    public void onTick(int countdown) {
        // The label shows the seconds the helper passes in, for example 已发送(59s).
        vcodeButton.setText("已发送(" + countdown + "s)");
    }

    @Override
    public void onFinish() {
        vcodeButton.setEnabled(true);
        vcodeButton.setText("获取验证码");
    }

    @Override
    public void onFailed() {
        // A failed send restores the button exactly as the end of a countdown does, so the user
        // can ask again at once.
        vcodeButton.setEnabled(true);
        vcodeButton.setText("获取验证码");
    }
}
