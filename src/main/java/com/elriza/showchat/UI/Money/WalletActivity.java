/*
 * Shows the coin balance and ticket count and opens the wallet's other screens. On every resume it
 * fetches both figures with two independent requests, and each request writes only its own label.
 * Four buttons lead to the detail, recharge, exchange and withdraw screens. Because the fetch runs
 * in onResume, the figures refresh after returning from any of them.
 */
package com.elriza.showchat.UI.Money;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.BaseActivity;
import com.elriza.showchat.account.WalletApi;
import com.elriza.showchat.util.StringUtil;

/**
 * 钱包主页
 */
public class WalletActivity extends BaseActivity implements View.OnClickListener {
    WalletActivity activity;
    TextView balanceText;
    /**
     * Filled from getIncome, the same call the exchange screen parses as its ticket balance.
     */
    TextView ticketText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        activity = this;
        balanceText = findView(R.id.Wallet_MoneyBalance);
        ticketText = findView(R.id.Wallet_ChatShowTicket);
        // All four clicks are handled by this activity's onClick.
        findView(R.id.Topbar_Detial).setOnClickListener(activity);
        findView(R.id.Wallet_Recharge).setOnClickListener(activity);
        findView(R.id.Wallet_Withdraw).setOnClickListener(activity);
        findView(R.id.Wallet_ExChange).setOnClickListener(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();

        WalletApi.getAccountPrice(activity, new ApiCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String balance) {
                // An empty reply shows "0"; a failed request shows a network error text in place
                // of a number.
                balanceText.setText(StringUtil.isNotEmpty(balance) ? balance : "0");
            }

            @Override
            public void onError(int code) {
                balanceText.setText("网络异常");
            }
        });

        // Runs alongside the balance request without waiting for it, so either label may update
        // first.
        WalletApi.getIncome(activity, new ApiCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String tickets) {
                ticketText.setText(StringUtil.isNotEmpty(tickets) ? tickets : "0");
            }

            @Override
            public void onError(int code) {
                ticketText.setText("网络异常");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each button opens its screen without finishing this one, so Back returns here and
        // onResume refreshes both figures.
        switch (v.getId()) {
            case R.id.Topbar_Detial:
                startActivity(new Intent(activity, MoneyDetailActivity.class));
                break;

            case R.id.Wallet_Recharge:
                startActivity(new Intent(activity, RechargeMoneyActivity.class));
                break;

            case R.id.Wallet_ExChange:
                startActivity(new Intent(activity, ExchangeTicketActivity.class));
                break;

            case R.id.Wallet_Withdraw:
                startActivity(new Intent(activity, WithdrawMoneyActivity.class));
                break;
        }
    }
}
