/*
 * Shows fixed recharge options with the current coin balance and starts a payment request for the
 * tapped option. The first number of each row is passed to startRecharge as the amount. The
 * nowCharging flag is checked inside a synchronized method, drops taps while a request is pending,
 * and is cleared in both callbacks. The balance is fetched on resume and again after a successful
 * payment.
 */
package com.elriza.showchat.UI.Money;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elriza.showchat.CustomView.SweetAlert.SweetDialogHelper;
import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Listener.OnItemClickListener;
import com.elriza.showchat.Model.UIModel.ExchageModel;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.BaseActivity;
import com.elriza.showchat.account.WalletApi;
import com.elriza.showchat.adapter.ExchangeAdapter;
import com.elriza.showchat.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值秀币
 */
public class RechargeMoneyActivity extends BaseActivity implements View.OnClickListener {
    RechargeMoneyActivity activity;
    boolean nowCharging;
    SweetDialogHelper dialogHelper = new SweetDialogHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_money);
        activity = this;
        ListView alv = (ListView) findView(R.id.Exchange_Listview);
        // Each option pairs a requested amount with a displayed coin count, e.g. 5 with 50 and 500
        // with 50000; only the first number is sent on tap.
        List<ExchageModel> ems = new ArrayList<>();
        ExchageModel exm = new ExchageModel();
        exm.setTicketCount(5).setCoinCount(50);
        ems.add(exm);
        exm = new ExchageModel();
        exm.setTicketCount(50).setCoinCount(500);
        ems.add(exm);
        exm = new ExchageModel();
        exm.setTicketCount(100).setCoinCount(1000);
        ems.add(exm);
        exm = new ExchageModel();
        exm.setTicketCount(500).setCoinCount(50000);
        ems.add(exm);
        // Mode 1 is passed here, while the exchange screen gives the same adapter 0.
        ExchangeAdapter ea = new ExchangeAdapter(activity, ems, 1);
        ea.setOnExchangeClickListener(new OnItemClickListener<ExchageModel>() {
            @Override
            public void onItemClick(ExchageModel entity, int index) {
                startRecharge(entity.getTicketCount());
            }
        });
        alv.setAdapter(ea);
    }

    @Override
    public void onClick(View v) {
    }

    // 开始充值操作
    synchronized void startRecharge(int count) {
        // A tap during a pending request is ignored without any message.
        if (!nowCharging) {
            nowCharging = true;
            dialogHelper.InitDialog(activity, "正在请求支付宝...", false);
            WalletApi.requestAliPaySign(count, activity, new ApiCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object obj) {
                    // Reloading shows the new total without leaving the screen.
                    nowCharging = false;
                    loadMoneyBalance();
                    dialogHelper.ChangeTitle(activity, "支付成功", true, new SweetDialogHelper.OnDialogDissmissCallBack() {
                        @Override
                        public void OnDissMiss(boolean isTrue) {

                        }
                    });
                }

                @Override
                public void onError(int code) {
                    // Clearing the flag on failure allows a fresh attempt.
                    nowCharging = false;
                    dialogHelper.ChangeTitle(activity, "支付失败", false, null);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched on every resume, so the label also updates after returning from another screen.
        loadMoneyBalance();
    }

    void loadMoneyBalance() {
        WalletApi.getAccountPrice(activity, new ApiCallback<String>() {
            @Override
            public void onStart() {

            }

            // An empty reply is shown as "0", while an error replaces the amount with a network
            // error text.
            @Override
            public void onSuccess(String entity) {
                ((TextView) findView(R.id.MoneyTv)).setText(StringUtil.isNotEmpty(entity) ? entity : "0");
            }

            @Override
            public void onError(int errorCode) {
                ((TextView) findView(R.id.MoneyTv)).setText("网络异常");
            }
        });
    }
}
