/*
 * Lists fixed ticket-to-coin exchange tiers, checks a tapped tier against the ticket balance
 * fetched on resume, and takes it through a confirmation sheet into the exchange request. The
 * exchanging flag is set when a tier is accepted. While it is set, further taps are ignored. It is
 * cleared by the sheet's dismiss callback or when the request finishes. selectedTicketCount
 * carries the chosen tier from the tap to confirmExchange and performExchange.
 */
package com.elriza.showchat.UI.Money;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.elriza.showchat.CustomView.SheetPopup;
import com.elriza.showchat.CustomView.SweetAlert.SweetDialogHelper;
import com.elriza.showchat.Listener.ActionListener;
import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Listener.OnItemClickListener;
import com.elriza.showchat.Listener.OnSheetItemClickListener;
import com.elriza.showchat.Model.UIModel.ExchageModel;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.BaseActivity;
import com.elriza.showchat.account.WalletApi;
import com.elriza.showchat.adapter.ExchangeAdapter;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.ToastUtil;
import com.elriza.showchat.util.crash.CrashHandler;

import java.util.ArrayList;
import java.util.List;

public class ExchangeTicketActivity extends BaseActivity {
    ExchangeTicketActivity activity;
    SweetDialogHelper dialogHelper = new SweetDialogHelper();
    float currentCoins;      //记录目前持有的秀票
    private int selectedTicketCount; //选中的兑换秀票数量
    boolean exchanging;      //正在进行兑换操作

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_exchange_ticket);
        ListView alv = (ListView) findView(R.id.Exchange_Listview);
        // Each tier pays 0.55 coins per ticket, e.g. 300 tickets give 165 coins and 8000 give
        // 4400; the rows shown come only from these pairs.
        List<ExchageModel> ems = new ArrayList<>();
        ExchageModel exm = new ExchageModel();
        exm.setTicketCount(300).setCoinCount(165);
        ems.add(exm);
        exm = new ExchageModel();
        exm.setTicketCount(1000).setCoinCount(550);
        ems.add(exm);
        exm = new ExchageModel();
        exm.setTicketCount(2000).setCoinCount(1100);
        ems.add(exm);
        exm = new ExchageModel();
        exm.setTicketCount(5000).setCoinCount(2750);
        ems.add(exm);
        exm = new ExchageModel();
        exm.setTicketCount(8000).setCoinCount(4400);
        ems.add(exm);
        ExchangeAdapter ea = new ExchangeAdapter(activity,ems,0);
        ea.setOnExchangeClickListener(new OnItemClickListener<ExchageModel>() {
            @Override
            public void onItemClick(ExchageModel entity, int index) {

                // currentCoins holds the ticket balance parsed in loadCoinBalance and is 0 until
                // that succeeds, so every tier is refused before then; with a balance of 999 only
                // the 300 tier passes.
                if(currentCoins < entity.getTicketCount()){
                    ToastUtil.showShortToast("您的秀票不足，无法兑换",activity);
                    return;
                }

                // The tier count must be stored before confirmExchange, which builds its summary
                // text from it.
                if(!exchanging) {
                    exchanging = true;
                    selectedTicketCount = entity.getTicketCount();
                    confirmExchange();
                }
            }
        });
        alv.setAdapter(ea);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume with items that confirmExchange later replaces. Index 0 is
        // the summary line and does nothing. Index 1 is the confirm item that starts the exchange.
        // Any other index only closes the sheet.
        SheetPopup.getInstance(activity).setup(activity, new String[]{"退出", "取消"}, new OnSheetItemClickListener() {
            @Override
            public void onSheetItemClick(int index, int width) {
                switch (index){
                    case 0:
                        break;

                    case 1:
                        SheetPopup.getInstance(activity).dismiss();
                        performExchange();
                        break;

                    default:
                        SheetPopup.getInstance(activity).dismiss();
                        break;
                }
            }
        });

        /**
         * 弹窗关闭时重置兑换状态
         ***/
        SheetPopup.getInstance(activity).setDismissCallback(new ActionListener() {
            @Override
            public void onAction() {
                exchanging = false;
            }
        });

        // Reloading on each resume keeps currentCoins current when the user comes back to this
        // screen.
        loadCoinBalance();
    }

    // 加载秀票账户余额
    void loadCoinBalance(){
        WalletApi.getIncome(activity, new ApiCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String incomeCount) {
                ((TextView)findView(R.id.Exchange_TicketMoneyTv)).setText(StringUtil.isNotEmpty(incomeCount) ? incomeCount : "0");
                // The label shows "0" for an empty reply, but currentCoins is only overwritten for
                // a non-empty one, so an empty reply keeps the previous value.
                try
                {
                    if (StringUtil.isNotEmpty(incomeCount)) {
                        currentCoins = Float.valueOf(StringUtil.isNotEmpty(incomeCount) ? incomeCount : "0");
                    }
                }
                catch(Exception ex)
                {
                    // A reply that does not parse as a number is logged and the balance is zeroed,
                    // which refuses every tier until a later reload parses.
                    CrashHandler.getInstance().logCrash(ex);
                    currentCoins = 0;
                }
            }

            // On failure only the label changes; currentCoins keeps its last parsed value.
            @Override
            public void onError(int code) {
                ((TextView)findView(R.id.Exchange_TicketMoneyTv)).setText("网络异常");
            }
        });
    }


    // 确认兑换
    void confirmExchange(){
            String sbContent = "您即将兑换" + selectedTicketCount + "秀票";

            // The item order must match the indexes handled by the sheet listener set in onResume:
            // summary at 0, confirm at 1, cancel at 2.
            SheetPopup.getInstance(activity).updateItems(new String[]{sbContent, "确定", "取消"},0);
            SheetPopup.getInstance(activity).setAutoDismiss(false);
            SheetPopup.getInstance(activity).show();
    }

    // 执行兑换操作
    void performExchange(){
        // Either callback turns this progress dialog into a result message through ChangeTitle.
        dialogHelper.InitDialog(activity,"正在兑换秀币...",false);
        WalletApi.exchangeCoins(activity, selectedTicketCount, new ApiCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String entity) {
                // Clearing the flag and reloading lets the next tap be checked against the reduced
                // ticket count.
                exchanging = false;
                loadCoinBalance();
                dialogHelper.ChangeTitle(activity,"兑换成功",true,new SweetDialogHelper.OnDialogDissmissCallBack() {
                    @Override
                    public void OnDissMiss(boolean isTrue) {

                    }
                });
            }

            @Override
            public void onError(int errorCode) {
                String sbMessage = "兑换失败，稍后再试";
                // Only code 4001 gets the insufficient-balance text; every other code gets the
                // generic retry text.
                if(errorCode == 4001)
                {
                    sbMessage = "秀票余额不足，无法兑换";
                }
                dialogHelper.ChangeTitle(activity,sbMessage,false,null);
                // The flag is cleared after any failure so a tier can be picked again.
                exchanging = false;
            }
        });
    }
}
