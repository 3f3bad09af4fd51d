/*
 * Full-screen popup that confirms a gift before it is sent. showReward(index) selects one of four
 * gift tiers, writes a sentence naming the tier and the target, hides the progress bar and shows
 * the window. The confirm button passes the tier's amount and index to the listener without
 * closing the popup. showProgress() replaces that button with a spinner, and dismiss() or any
 * other dismissal fires dismissCallback.
 */
package com.elriza.showchat.CustomView;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elriza.showchat.CustomView.CircleProgress.CircularProgressBar;
import com.elriza.showchat.Listener.ActionListener;
import com.elriza.showchat.R;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.ViewUtils;

public class RewardPopup implements View.OnClickListener {

    public interface RewardSelectListener{
        void onSelected(int amount, int index);
    }

    RewardSelectListener selectListener;
    CircularProgressBar progressBar;
    TextView hintText;
    PopupWindow popupWindow;
    Activity activity;
    /**
     * Gift tier from 0 to 3. Only showReward() sets it, and both the amount lookup and the message
     * lookup read it.
     */
    int rewardIndex = 0;
    ActionListener dismissCallback;
    String targetName = "";
    private View contentView;

    public RewardPopup( Activity activity, RewardSelectListener listener){

        selectListener = listener;
        this.activity = activity;
        contentView = LayoutInflater.from(activity.getApplicationContext())
                .inflate(R.layout.popmenu_reward, null);

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        popupWindow = new PopupWindow(contentView, metrics.widthPixels, metrics.heightPixels);

        popupWindow.setOutsideTouchable(true); // 可触控
        popupWindow.setFocusable(true); // 获取焦点。
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        hintText = ViewUtils.findView(contentView, R.id.Reward_Hint);
        progressBar = ViewUtils.findView(contentView, R.id.ProgressBar);


        ViewUtils.findView(contentView, R.id.Reward_Sure).setOnClickListener(this);
        ViewUtils.findView(contentView, R.id.RewardMenu).setOnClickListener(this);
        ViewUtils.findView(contentView, R.id.PopMenu_Cancel).setOnClickListener(this);
        ViewUtils.findView(contentView, R.id.MenuContianer).setOnClickListener(this);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(dismissCallback!=null){
                    dismissCallback.onAction();
                }
            }
        });
    }

    public void setDismissCallback(ActionListener dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public boolean isShowing(){
        return popupWindow.isShowing();
    }

    @Override
    public void onClick(View v) {
        // Cancel and the menu background dismiss the popup. MenuContianer is registered but has no
        // case, so taps on it are consumed and do nothing.
        switch (v.getId()){
            case R.id.PopMenu_Cancel:
            case R.id.RewardMenu:
                dismiss();
                break;
            case R.id.Reward_Sure:
                // Confirming leaves the popup open; it closes only through dismiss() or a cancel
                // tap.
                if(selectListener!=null){
                    selectListener.onSelected( getRewardAmount(), rewardIndex);
                }
                break;
        }
    }

    /**
     * Tier 0 maps to 1, tier 1 to 10, tier 2 to 30 and tier 3 to 100. Any other index yields 0.
     */
    private int getRewardAmount(){
        int amount = 0;
        switch (rewardIndex){
            case 0:
                amount = 1;
                break;
            case 1:
                amount = 10;
                break;
            case 2:
                amount = 30;
                break;
            case 3:
                amount = 100;
                break;
        }

        return amount;
    }

    public void setTargetName(String name){
        targetName = name;
    }

    /**
     * Swaps the confirm button for the spinner, so the button cannot be pressed again while it is
     * hidden. showReward() swaps them back.
     */
    public void showProgress(){
        progressBar.setVisibility(View.VISIBLE);
        ViewUtils.findView(contentView, R.id.Reward_Sure).setVisibility(View.GONE);
    }
    private String getRewardMessage(){
        String message = "";
        // Falls back to Ta when no target name was set or the name is empty.
        String subject = "Ta";
        if(StringUtil.isNotEmpty(targetName)) subject =targetName;

        // Uses the same tiers as getRewardAmount(): a rose, a candy, a teddy bear and a crown. An
        // index outside 0 to 3 leaves the message empty.
        switch (rewardIndex){
            case 0:
                message = String.format("您将送给%s一朵玫瑰哦！", subject);
                break;
            case 1:
                message = String.format("您将送给%s一个糖果哦！", subject);
                break;
            case 2:
                message = String.format("您将送给%s一个抱抱熊哦！", subject);
                break;
            case 3:
                message = String.format("您将送给%s一顶皇冠哦！", subject);
                break;
        }
        return message;
    }

    public void showReward(int index){
        if(popupWindow != null){
            // Clears the progress state left by showProgress(), so a reused popup offers the
            // confirm button again.
            progressBar.setVisibility(View.GONE);
            ViewUtils.findView(contentView, R.id.Reward_Sure).setVisibility(View.VISIBLE);
            rewardIndex = index;
            hintText.setText(getRewardMessage());
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            popupWindow.update();
        }
    }

    public void dismiss(){
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }
}
