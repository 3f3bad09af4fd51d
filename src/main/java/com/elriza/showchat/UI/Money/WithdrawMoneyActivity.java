/*
 * Withdraws balance to an Alipay account. onCreate loads fee settings from the stored app config,
 * prefills the account fields and fetches the balance. The user then requests a code, fills the
 * form and taps confirm. validateAndConfirm checks the inputs, computes the fee and shows a
 * confirm dialog; its callback calls submitWithdraw, which posts the form through WalletApi and
 * closes the screen on success. The balance, rates and split amount set in onCreate are the shared
 * state read later by the checks and the fee math.
 */
package com.elriza.showchat.UI.Money;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elriza.showchat.CustomView.SweetAlert.SweetDialogHelper;
import com.elriza.showchat.CustomView.WithdrawConfirmDialog;
import com.elriza.showchat.Listener.AmountTextWatcher;
import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Model.UIModel.AliAccountInfoModel;
import com.elriza.showchat.Model.UIModel.DrawMoneyConfigModel;
import com.elriza.showchat.Model.UIModel.DrawMoneyModel;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.BaseActivity;
import com.elriza.showchat.account.WalletApi;
import com.elriza.showchat.util.CountdownHelper;
import com.elriza.showchat.util.PrefsStore;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.TimeUtils;
import com.elriza.showchat.util.ToastUtil;

/**
 * 提现
 */
public class WithdrawMoneyActivity extends BaseActivity implements View.OnClickListener,
        CountdownHelper.CountdownListener {

    /**
     * Smallest accepted amount, in the same units as the balance; validateAndConfirm rejects
     * anything below it.
     */
    int minAmount=300;//最低的提现金额
    /**
     * Stays zero until getIncome succeeds, so until then any positive amount fails the balance
     * check.
     */
    float balance;

    Button confirmButton,vcodeButton;//确认按钮，获取验证码
    EditText aliAccountInput,aliNameInput,moneyInput,vcodeInput;//ali账号，名字，提现，验证码
    CountdownHelper vcodeHelper;//倒计时
    WithdrawMoneyActivity activity;
    WithdrawConfirmDialog confirmDialog;
    DrawMoneyConfigModel drawConfig;
    /**
     * Fallback rates that the config overwrites in onCreate. discountRate applies above
     * splitAmount, and baseRate applies at or below it.
     */
    float baseRate=0.5f;
    float discountRate=0.3f;
    int splitAmount;
    long splitTime;
    TextView agreementText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        setContentView(R.layout.activity_withdraw_money);
        // Any failure here, such as a missing or malformed config string, finishes the activity
        // and returns before any view or listener is set up. The rest of onCreate therefore only
        // runs with drawConfig loaded.
        try{
            drawConfig = new Gson().fromJson(PrefsStore.getAppConfig(activity).getDrawConfig(),DrawMoneyConfigModel.class);
            baseRate=drawConfig.getBaseRate();
            discountRate=drawConfig.getDiscountRate();
            splitAmount=drawConfig.getSplitAmount();
            splitTime= TimeUtils.parseTime(drawConfig.getSplitTime());
        }
        catch(Exception e){
            finish();
            return;
        }
        vcodeButton=(Button)findView(R.id.WithDraw_GetVcode);
        confirmButton=(Button)findView(R.id.WithDraw_Confirm);
        aliAccountInput=(EditText)findView(R.id.WithDraw_AliAccount);
        aliNameInput=(EditText)findView(R.id.WithDraw_AliName);
        moneyInput=(EditText)findView(R.id.WithDraw_Money);
        vcodeInput=(EditText)findView(R.id.WithDraw_Vcode);
        agreementText=(TextView)findView(R.id.ChargeAgreement);
        // The config text holds literal backslash-n pairs, which are turned into real line breaks
        // for display.
        agreementText.setText(drawConfig.getDesc().replace("\\n","\n"));
        vcodeButton.setOnClickListener(activity);
        confirmButton.setOnClickListener(activity);
        findView(R.id.WithDraw_Container).setOnClickListener(activity);
        vcodeHelper=new CountdownHelper();
        vcodeHelper.setListener(this);
        //查询支付宝账户信息
        WalletApi.getAliAccount(activity, new ApiCallback<AliAccountInfoModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(AliAccountInfoModel data) {
                // Each field is filled only when the server returns a non-empty value, and the
                // cursor goes to its end. On an error the fields stay empty for the user to type.
                if(data!=null){
                    if(StringUtil.isNotEmpty(data.getAliPayAccount())){
                        aliAccountInput.setText(data.getAliPayAccount());
                        aliAccountInput.setSelection(data.getAliPayAccount().length());
                    }
                    if(StringUtil.isNotEmpty(data.getAliPayName())){
                        aliNameInput.setText(data.getAliPayName());
                        aliNameInput.setSelection(data.getAliPayName().length());
                    }
                }
            }

            @Override
            public void onError(int exceptionCode) {

            }
        });
        //收入查询
        WalletApi.getIncome(activity, new ApiCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data) {
                // An empty reply counts as a zero balance. The amount watcher is attached only
                // here, once the balance is known, so the input is bounded by the real balance.
                balance=Float.valueOf(StringUtil.isNotEmpty(data)?data:"0");
                moneyInput.setHint(balance>0?"提取金额(余额"+data+"秀票)":"没有余额");
                moneyInput.addTextChangedListener(new AmountTextWatcher(balance,moneyInput));
            }
            @Override
            public void onError(int exceptionCode) {
                // Without a balance the amount checks cannot work, so the screen closes.
                ToastUtil.showLongToast("获取账户余额失败，稍后再试！",activity);
                finish();
            }
        });
        initConfirmDialog();
    }

    void initConfirmDialog(){
        // The amount passed to onConfirm is not used. submitWithdraw re-reads every field, so it
        // sends whatever the inputs hold when the user confirms.
        confirmDialog=new WithdrawConfirmDialog(activity, new WithdrawConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm(int money) {
                submitWithdraw();
            }
        });

    }

    //提交支付宝提现
    SweetDialogHelper dialogHelper=new SweetDialogHelper();
    void submitWithdraw(){
        // Opens a non-cancelable progress dialog, which the callbacks below retitle instead of
        // closing.
        dialogHelper.InitDialog(activity,"正在提交请求",false);
        DrawMoneyModel drawModel=new DrawMoneyModel();
        // Credentials come from stored preferences, and the amount is sent as the raw text the
        // user typed.
        drawModel.setUguid(PrefsStore.getGuid(activity));
        drawModel.setKey(PrefsStore.getKey(activity));
        drawModel.setVcode(vcodeInput.getText().toString());
        drawModel.setAliPayAccount(aliAccountInput.getText().toString());
        drawModel.setAliPayName(aliNameInput.getText().toString());
        drawModel.setMoney(moneyInput.getText().toString());
        WalletApi.drawMoney(drawModel
                , activity, new ApiCallback<Integer>() {
                    @Override
                    public void onStart() {

                    }
                    @Override
                    public void onSuccess(Integer data) {
                        dialogHelper.ChangeTitle(activity, "提交成功,3-5个工作日之内到您的账户", true, new SweetDialogHelper.OnDialogDissmissCallBack() {
                            @Override
                            public void OnDissMiss(boolean hint) {
                                finish();
                            }
                        });
                    }
                    @Override
                    public void onError(int exceptionCode) {
                        String msg="提现失败";
                        // Error code 2004 gets the verification-code message. Every other code
                        // shows the generic failure and leaves the screen open for a retry.
                        if(exceptionCode==2004)
                            msg="验证码错误";
                        dialogHelper.ChangeTitle(activity, msg, false, null);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.WithDraw_Container:
                hideKeyboard();
                break;
            case R.id.WithDraw_GetVcode:
                requestVcode();
                break;
            case R.id.WithDraw_Confirm:
                validateAndConfirm();
                break;
        }
    }
    //获取验证码
    public void requestVcode(){
        // Starts a 60-second countdown and disables the button. onTick updates the label each
        // second, and onFinish or onFailed re-enable the button with its original text.
        vcodeHelper.startCountdown(60, activity);
        vcodeButton.setEnabled(false);
    }
    @Override
    public void onTick(int second) {
        vcodeButton.setText("已发送(" + second + "s)");
    }

    @Override
    public void onFinish() {
        vcodeButton.setEnabled(true);
        vcodeButton.setText("获取验证码");
    }

    @Override
    public void onFailed() {
        vcodeButton.setEnabled(true);
        vcodeButton.setText("获取验证码");
    }

    void validateAndConfirm(){
        // Checks run in order and stop at the first failure with a toast: account, then name, then
        // amount present, then amount within balance and minimum, then the code.
        if(!StringUtil.isNotEmpty(aliAccountInput.getText().toString())){
            ToastUtil.showShortToast("支付宝账户不能为空",activity);
            return;
        }
        if(!StringUtil.isNotEmpty(aliNameInput.getText().toString())){
            ToastUtil.showShortToast("支付宝账户姓名不能为空",activity);
            return;
        }
        if(!StringUtil.isNotEmpty(moneyInput.getText().toString())){
            ToastUtil.showShortToast("金额不正确",activity);
            return;
        }
        int realMoney=0;
        try {
            // Integer.valueOf rejects decimals and non-digits, which lands in the catch with the
            // format message. For example, with a balance of 500, "250" fails the minimum of 300
            // and "600" fails the balance check.
            realMoney=Integer.valueOf(moneyInput.getText().toString());
            if(realMoney>balance){
                ToastUtil.showShortToast("提现金额不能超过余额哦！",activity);
                return;
            }
            if(realMoney<minAmount){
                ToastUtil.showShortToast("提现金额不能低于"+ minAmount +"秀票哦！",activity);
                return;
            }
        }
        catch(Exception e){
            ToastUtil.showShortToast("提现金额格式不正确哦！",activity);
            return;
        }
        if(!StringUtil.isNotEmpty(vcodeInput.getText().toString())){
            ToastUtil.showShortToast("请填写验证码",activity);
            return;
        }
        hideKeyboard();
        float libiMoney=0,taxMoney=0;
        // The amount is divided by 10 with integer division, so the last digit is dropped: 355
        // becomes 35. With a rate of 0.3 the fee is 10.5 and the expected payout is 24.5. The
        // discount rate is used only when the amount exceeds splitAmount.
        if(realMoney>splitAmount){
            taxMoney=(realMoney/10)*discountRate;
        }
        else{
            taxMoney=(realMoney/10)*baseRate;
        }
        libiMoney=(realMoney/10)-taxMoney;
        String message= String.format("本次提现金额：%s元\n手续费：%s元\n预计到账：%s元",realMoney/10,taxMoney,libiMoney);
        // Showing this dialog is the only path to submitWithdraw, so every submission passes the
        // checks above first.
        confirmDialog.setPriceHint(message,realMoney);
        confirmDialog.show();
    }

}
