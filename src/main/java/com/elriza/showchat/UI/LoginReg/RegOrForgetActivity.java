/*
 * Serves both account registration and password reset from one layout, taking the mode from the
 * isReg intent extra. The mode sets the titles, hides the agreement row for reset, requires the
 * agreement checkbox only when registering, and picks the type code sent to LoginHelper.register.
 * A CountdownHelper requests the verification code for a valid phone number. Through the
 * CountdownListener callbacks it keeps the code button disabled with a seconds label while
 * counting, and re-enables it when the countdown ends or the request fails.
 */
package com.elriza.showchat.UI.LoginReg;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriza.showchat.CustomView.SweetAlert.SweetDialogHelper;
import com.elriza.showchat.Listener.MaxLengthTextWatcher;
import com.elriza.showchat.Model.Login.UserConfigRespBean;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.BaseActivity;
import com.elriza.showchat.UI.web.AgreementActivity;
import com.elriza.showchat.account.LoginHelper;
import com.elriza.showchat.util.CountdownHelper;
import com.elriza.showchat.util.NetworkUtils;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.ToastUtil;

public class RegOrForgetActivity extends BaseActivity implements View.OnClickListener, CountdownHelper.CountdownListener
{
    /**
     * Static, so the mode is held on the class rather than the instance; onCreate sets it from the
     * isReg extra, defaulting to true (registration) when the extra is absent.
     */
    public static boolean isReg;

    /**
     * Starts true, so the agreement counts as accepted until the checkbox is tapped; each tap
     * flips it and swaps the checkbox image.
     */
    boolean agreed=true;
    TextView titleText;

    EditText accountInput;
    EditText passwordInput;
    EditText vcodeInput;
    Button submitButton;
    Button vcodeButton;
    ImageView agreementCheckBox;
    TextView agreementHint;

    RegOrForgetActivity activity;
    CountdownHelper vcodeSender;

    SweetDialogHelper dialog=new SweetDialogHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_or_forget);
        activity=this;
        isReg=getIntent().getBooleanExtra("isReg",true);
        agreementHint=findView(R.id.Agreement_Hint);
        agreementHint.setText( buildAgreementText());
        agreementCheckBox=findView(R.id.Agreement_CheckBox);
        if(!isReg)
            findView(R.id.AgreementContianer).setVisibility(View.GONE);

        accountInput=findView(R.id.Edt_Account);
        passwordInput=findView(R.id.Edt_Password);
        vcodeInput=findView(R.id.Edt_Vcode);
        vcodeButton=findView(R.id.Btn_GetVcode);
        submitButton=findView(R.id.Btn_Sumbit);
        titleText=findView(R.id.TopBar_Title);

        accountInput.addTextChangedListener(new MaxLengthTextWatcher(11,accountInput));
        passwordInput.addTextChangedListener(new MaxLengthTextWatcher(16,passwordInput));
        // The verification code field gets a limit of 4, next to the 11 and 16 used for account
        // and password.
        vcodeInput.addTextChangedListener(new MaxLengthTextWatcher(4,vcodeInput));

        agreementCheckBox.setOnClickListener(activity);
        agreementHint.setOnClickListener(activity);
        vcodeButton.setOnClickListener(activity);
        submitButton.setOnClickListener(activity);

        if(isReg)
        {
            titleText.setText(getResources().getString(R.string.topbartitle_register));
            submitButton.setText(getResources().getString(R.string.topbartitle_register));
            agreementHint.setOnClickListener(activity);
        }
        else
        {
            titleText.setText(getResources().getString(R.string.topbartitle_forget));
            submitButton.setText(getResources().getString(R.string.hint_login_forget));
        }
        // The countdown helper is set up last and reports back through this activity's onTick,
        // onFinish and onFailed.
        vcodeSender =new CountdownHelper();
        vcodeSender.setListener(this);
    }

    private SpannableString buildAgreementText()
    {
        String content="同意《秀聊用户协议》";
        SpannableString spannable=new SpannableString(content);
        // The content is 10 characters, and the span runs from index 3 to length-1 = 9
        // (exclusive), so it colors only the six characters between 《 and 》 and leaves both
        // brackets uncolored.
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.floatbar_tap)), 3,spannable.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public void BgClick(View view)
    {
        hideKeyboard();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.Agreement_Hint:
                startActivity(new Intent(activity, AgreementActivity.class));
                break;
            case R.id.Agreement_CheckBox:
                agreed=!agreed;
                agreementCheckBox.setImageResource(agreed?R.drawable.checkbox_on:R.drawable.checkbox_off);
                break;
            case R.id.Btn_GetVcode:
                requestVcode();
                break;
            case R.id.Btn_Sumbit:
                submit();
                break;
        }
    }

    public void requestVcode()
    {
        String account=accountInput.getText().toString();
        // Unlike submit, which only checks for emptiness, the code request checks the phone format
        // first; an invalid number shows a toast and leaves the button enabled.
        if(!StringUtil.isValidPhone(account))
        {
            ToastUtil.showShortToast("手机号码不正确",activity);
        }
        else
        {
            // Counts down from 60 seconds; the button stays disabled until onFinish or onFailed
            // re-enables it, which blocks repeat requests during the countdown.
            vcodeSender.startCountdownRequest(60,account,activity);
            vcodeButton.setEnabled(false);
        }
    }

    public void submit()
    {
        // The agreement blocks submission only in registration mode; in reset mode its row is
        // hidden and agreed is ignored.
        if(!agreed&&isReg)
        {
            ToastUtil.showShortToast("您未同意秀聊用户协议哦！", activity);
            return;
        }
        if(!NetworkUtils.isNetworkConnected(activity))
        {
            ToastUtil.showShortToast("网络异常，请稍后再试",activity);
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
        if(vcodeInput.getText().toString().isEmpty())
        {
            ToastUtil.showShortToast("验证码还没填哦!",activity);
            return;
        }
        dialog.InitDialog(activity,isReg?"正在注册":"正在重置",false);
        // The fourth argument is 0 for registration and 1 for reset, and both modes share the
        // login callback type, so a successful reset also opens the main screen with the returned
        // user.
        LoginHelper.register(accountInput.getText().toString(), passwordInput.getText().toString(), vcodeInput.getText().toString(), isReg?0:1,activity,new LoginHelper.LoginCallback() {
            @Override
            public void onLoginSuccess(UserConfigRespBean user)
            {
                // A null user is reported as failure, the same rule the login screen applies.
                if(user==null)
                    dialog.ChangeTitle(activity,isReg?"注册失败":"重置失败",false,null);
                else {
                    dialog.ChangeTitle(activity, isReg?"注册成功":"重置成功", true, new SweetDialogHelper.OnDialogDissmissCallBack() {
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
    }

    @Override
    public void onTick(int countdown)
    {
        // Receives the remaining seconds; for example 42 labels the disabled button with (42s).
        vcodeButton.setText("已发送("+countdown+"s)");
    }

    @Override
    public void onFinish()
    {
        // Finishing and failing restore the same state: an enabled button with its original label,
        // ready for a new request.
        vcodeButton.setEnabled(true);
        vcodeButton.setText("获取验证码");
    }

    @Override
    public void onFailed()
    {
        vcodeButton.setEnabled(true);
        vcodeButton.setText("获取验证码");
    }
}
