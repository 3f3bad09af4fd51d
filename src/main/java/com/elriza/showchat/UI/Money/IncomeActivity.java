/*
 * Lets the user view and change their price. Each resume calls loadUnitPrice, which fetches the
 * stored price and today's average, shows both divided by 10, and fills the edit box.
 * SaveInComeChange checks the edited text, sends it as typed, and closes the screen once the
 * success dialog is dismissed. One SweetDialogHelper serves both flows and is hidden in onDestroy.
 */
package com.elriza.showchat.UI.Money;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elriza.showchat.CustomView.SweetAlert.SweetDialogHelper;
import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Listener.MaxLengthTextWatcher;
import com.elriza.showchat.Model.HttpModel.UserUnitPriceModel;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.BaseActivity;
import com.elriza.showchat.account.WalletApi;
import com.elriza.showchat.util.ToastUtil;

public class IncomeActivity extends BaseActivity {
    IncomeActivity activity;
    EditText priceEdit;
    TextView averagePriceText;
    SweetDialogHelper dialogHelper = new SweetDialogHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income);
        activity = this;
        priceEdit = findView(R.id.InCome_EdtPrice);
        averagePriceText = findView(R.id.InCome_PriceAverage);
        // The watcher is built with a limit of 4 and the box it watches.
        priceEdit.addTextChangedListener(new MaxLengthTextWatcher(4, priceEdit));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume overwrites any unsaved edit with the server value.
        loadUnitPrice();
    }

    public void SaveInComeChange(View view) {
        if (priceEdit.getText().toString().isEmpty()) {
            ToastUtil.showShortToast("定个价呗！", activity);
            return;
        }
        // Only the exact text "0" is refused here; any other non-empty text is sent as typed.
        if ("0".equals(priceEdit.getText().toString())) {
            ToastUtil.showShortToast("定价不能为0哦！", activity);
            return;
        }

        dialogHelper.InitDialog(activity, "正在保存定价", false);
        WalletApi.setUnitPrice(priceEdit.getText().toString(), activity, new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object obj) {
                dialogHelper.ChangeTitle(activity, "保存成功", true, new SweetDialogHelper.OnDialogDissmissCallBack() {
                    @Override
                    public void OnDissMiss(boolean isTrue) {
                        // The screen closes only after the success dialog is dismissed; a failure
                        // leaves it open for another try.
                        finish();
                    }
                });
            }

            @Override
            public void onError(int code) {
                dialogHelper.ChangeTitle(activity, "保存失败，再试试吧！", false, null);
            }
        });
    }

    //加载当前定价和一些统计数据
    void loadUnitPrice(){
        WalletApi.getUnitPrice(activity, new ApiCallback<UserUnitPriceModel>() {
            @Override
            public void onStart() {
                // The loading dialog opens here and is hidden on success or turned into the
                // failure text on error.
                dialogHelper.InitDialog(activity, "正在获取信息",false);
            }
            @Override
            public void onSuccess(UserUnitPriceModel priceModel) {
                dialogHelper.HideDialog(activity);
                // Both the stored price and the average are divided by 10 for display, e.g. a
                // stored 50 becomes 5.
                String price = String.valueOf(priceModel.getUnitPrice() / 10);
                priceEdit.setText(price);
                // Puts the cursor after the filled-in price.
                priceEdit.setSelection(price.length());
                averagePriceText.setText("收糖小贴士:今日平均收糖为"+ (priceModel.getAverage() / 10) +"个糖/分钟");
            }

            @Override
            public void onError(int code) {
                dialogHelper.ChangeTitle(activity, "获取信息失败哦，等等再来呗！",false,null);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any dialog still showing, e.g. when the screen closes while a request is pending.
        dialogHelper.HideDialog(activity);
    }
}
