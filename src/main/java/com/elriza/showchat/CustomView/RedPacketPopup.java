/*
 * Full-screen popup for drawing a red packet. show() resets the popup to its preview section,
 * fetches the sender's avatar and name for the hint, and displays the window. Tapping the draw
 * button disables it, starts a Timer that wobbles the button every 1300 ms through a Handler, and
 * sends the draw request. The reply goes to showAmount() or showError(), which stop the timer and
 * replace the preview with the amount or a message. refreshTimer is shared by these paths and by
 * the dismiss listener, and the last successful reply is kept for getLotteryResult().
 */
package com.elriza.showchat.CustomView;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Model.HttpModel.LotteryCallBackModel;
import com.elriza.showchat.Model.UIModel.UserInfoModel;
import com.elriza.showchat.R;
import com.elriza.showchat.account.ApiClient;
import com.elriza.showchat.account.WalletApi;
import com.elriza.showchat.util.ImageLoader2;
import com.elriza.showchat.util.ViewUtils;

import java.util.Timer;
import java.util.TimerTask;

public class RedPacketPopup implements View.OnClickListener {
    private View contentView;
    PopupWindow popupWindow;
    ImageView lotteryButton;
    TextView moneyText;
    TextView noMoneyText;
    String packetId;
    Activity activity;
    Timer refreshTimer;
    ImageView avatarView;
    TextView hintText;
    String userId;
    String hintMessage;
    LotteryCallBackModel lotteryResult;

    /**
     * packetId is sent with the draw request. userId is only used to load the avatar and
     * name shown in the hint.
     */
    public RedPacketPopup(Activity activity, String packetId, String userId){

        this.activity = activity;
        this.packetId = packetId;
        this.userId = userId;

        /** 自定义布局 */
        contentView = LayoutInflater.from(activity.getApplicationContext())
                .inflate(R.layout.popmenu_redpacket, null);

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        popupWindow = new PopupWindow(contentView, metrics.widthPixels, metrics.heightPixels);

        popupWindow.setOutsideTouchable(true); // 可触控
        popupWindow.setFocusable(true); // 获取焦点。
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        moneyText = ViewUtils.findView(contentView, R.id.Redpacket_Money);
        noMoneyText = ViewUtils.findView(contentView, R.id.RedPacket_NoMoney);
        hintText = ViewUtils.findView(contentView, R.id.RedPacket_Hint);
        avatarView = ViewUtils.findView(contentView, R.id.RedPacket_Avatar);
        ViewUtils.findView(contentView, R.id.RedPacket_CloseBtn).setOnClickListener(this);
        ViewUtils.findView(contentView, R.id.RedPacket_Lottery_Menu).setOnClickListener(this);
        ViewUtils.findView(contentView, R.id.RedPacket_Container).setOnClickListener(this);
        lotteryButton = ViewUtils.findView(contentView, R.id.RedPacket_Lottery_Btn);
        lotteryButton.setOnClickListener(this);
        hintMessage = activity.getResources().getString(R.string.redpacket_hint);
        // Cancelling here stops the wobble ticks when the popup closes in the middle of a draw.
        // Setting the field to null lets later checks skip it.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(refreshTimer != null){
                    refreshTimer.cancel();
                    refreshTimer = null;
                }
            }
        });
    }

    public boolean isShowing(){
        return popupWindow.isShowing();
    }


    @Override
    public void onClick(View v) {
        // The container case consumes taps on the card so they never reach default. The close
        // button, the lottery menu area and any other registered view dismiss the popup.
        switch (v.getId()){
            case R.id.RedPacket_Container:
                break;
            case R.id.RedPacket_Lottery_Btn:
                // While disabled, the button delivers no clicks, so no second timer or second draw
                // request starts before the reply.
                lotteryButton.setEnabled(false);
                refreshTimer = new Timer();
                // The task fires after 1 ms and then every 1300 ms on the timer's own thread. It
                // only posts message 1, and the animation runs when the handler delivers that
                // message.
                refreshTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(1);
                    }
                },1,1300);
                requestLottery();
                break;
            default:
                dismiss();
                break;
        }
    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * created the popup, and that is where the wobble touches views.
     */
    Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if(msg.what == 1){
                playWobbleAnimation();
            }
        }
    };

    void playWobbleAnimation(){

        // At 700 ms, each wobble finishes well inside the 1300 ms timer period, so runs do not
        // overlap.
        YoYo.with(Techniques.Wobble)
                .duration(700)
                .playOn(ViewUtils.findView(contentView, R.id.RedPacket_Lottery_Btn));
    }


    public void show(){

        // The reset comes first so a popup reopened after a draw shows the preview and the button
        // again.
        showPreview();
        lotteryButton.setEnabled(true);
        // The window is shown below without waiting for this call. The avatar and hint fill in on
        // success, and on error they keep their current contents.
        ApiClient.getUserInfo(userId, activity,false, new ApiCallback<UserInfoModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(UserInfoModel userInfoModel) {
                if(userInfoModel!=null){
                    if(userInfoModel.getUserAvatar()!=null){
                        ImageLoader2.loadCircleImage(userInfoModel.getUserAvatar(), avatarView, activity);
                    }else{
                        ImageLoader2.loadCircleResImage(R.drawable.chatshow_defaultavatar, avatarView, activity);
                    }
                    // The + binds before ?:, so the newline is added only when a name exists, and
                    // a null name leaves just the hint message.
                    String userName = userInfoModel.getUserName()==null?"":userInfoModel.getUserName()+"\n";
                    hintText.setText(userName + hintMessage);

                }else{
                    ImageLoader2.loadCircleResImage(R.drawable.chatshow_defaultavatar, avatarView, activity);
                    hintText.setText(hintMessage);
                }
            }

            @Override
            public void onError(int statusCode) {

            }
        });
        if (popupWindow != null) {
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            popupWindow.update();
        }
    }


    public void dismiss(){
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    private void requestLottery(){
        // A null body is handled like an error with code 0, which falls through to the generic
        // hint text.
        WalletApi.drawLottery(packetId, activity, new ApiCallback<LotteryCallBackModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(LotteryCallBackModel lotteryCallBackModel) {
                if(lotteryCallBackModel != null){
                    // Only successful draws are stored. An error leaves any earlier result in
                    // place, and show() does not clear it.
                    lotteryResult = lotteryCallBackModel;
                    showAmount(String.valueOf(lotteryCallBackModel.getAmount()));
                }else{
                    showError(0);
                }
            }

            @Override
            public void onError(int statusCode) {
                showError(statusCode);
            }
        });
    }

    public LotteryCallBackModel getLotteryResult(){
        return  lotteryResult;
    }

    public void showAmount(String amount){
        moneyText.setText(amount);
        // The timer is cancelled but the field is not cleared. The dismiss listener later finds it
        // non-null and cancels it again, which a Timer allows.
        if(refreshTimer!=null) {
            refreshTimer.cancel();
        }
        lotteryButton.setVisibility(View.GONE);
        ViewUtils.findView(contentView, R.id.Redpacket_MoneyContainer).setVisibility(View.VISIBLE);
        noMoneyText.setVisibility(View.GONE);
        ViewUtils.findView(contentView, R.id.Redpacket_PreView).setVisibility(View.GONE);
    }

    public void showError(int errorCode){
        if(refreshTimer!=null) {
            refreshTimer.cancel();
        }
        lotteryButton.setVisibility(View.GONE);
        // 8001 means this user already drew the packet and 8002 means it ran out. Any other code,
        // including 0, shows the hint message.
        if(errorCode == 8001) {
            noMoneyText.setText("你已经抽过这个红包了！");
        }else if(errorCode == 8002){
            noMoneyText.setText("手速太慢啦，红包被抽光了！");
        }else {
            noMoneyText.setText(hintMessage);
        }
        ViewUtils.findView(contentView, R.id.Redpacket_MoneyContainer).setVisibility(View.GONE);
        noMoneyText.setVisibility(View.VISIBLE);
        ViewUtils.findView(contentView, R.id.Redpacket_PreView).setVisibility(View.GONE);
    }

    /**
     * Cancels any running wobble so a reopened popup starts still. Only the preview section stays
     * visible, with the draw button that a shown amount or error hid.
     */
    void showPreview(){
        if(refreshTimer!=null) {
            refreshTimer.cancel();
        }
        lotteryButton.setVisibility(View.VISIBLE);
        ViewUtils.findView(contentView, R.id.Redpacket_MoneyContainer).setVisibility(View.GONE);
        noMoneyText.setVisibility(View.GONE);
        ViewUtils.findView(contentView, R.id.Redpacket_PreView).setVisibility(View.VISIBLE);
    }
}
