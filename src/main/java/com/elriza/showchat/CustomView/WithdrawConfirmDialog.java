/*
 * Shows a full-screen popup asking the user to confirm a withdrawal. setPriceHint sets the message
 * text and the amount, and the confirm button hands that stored amount to the callback. Every
 * button, and a tap outside the card, closes the popup. A tap on the card itself does nothing.
 */
package com.elriza.showchat.CustomView;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elriza.showchat.R;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.ViewUtils;

public class WithdrawConfirmDialog implements View.OnClickListener{

    Activity activity;
    private View contentView;
    PopupWindow popupWindow;
    ConfirmCallback listener;
    /**
     * Stored by setPriceHint and passed unchanged to onConfirm. It stays 0 until setPriceHint is
     * called.
     */
    int amount;

    TextView priceHint;

    public WithdrawConfirmDialog(Activity act,ConfirmCallback listener){
        this.listener = listener;
        this.activity = act;
        this.contentView = LayoutInflater.from(act.getApplicationContext())
                .inflate(R.layout.popmenu_chargeconfirm, null);

        // 获取屏幕的宽度和高度
        DisplayMetrics metrics = act.getResources().getDisplayMetrics();
        // The window covers the screen, so taps around the card land on the root view and dismiss
        // the popup.
        this.popupWindow = new PopupWindow(contentView,
                metrics.widthPixels, metrics.heightPixels);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setAnimationStyle(R.style.PopupAnimation);
        priceHint = ViewUtils.findView(contentView, R.id.ChargeMenu_PriceHint);
        ViewUtils.findView(contentView, R.id.ChargeMenu_Sure).setOnClickListener(this);
        ViewUtils.findView(contentView, R.id.PopMenu_Cancel).setOnClickListener(this);
        ViewUtils.findView(contentView,R.id.PopChargeConfirmMenu).setOnClickListener(this);
        ViewUtils.findView(contentView,R.id.MenuContianer).setOnClickListener(this);
    }

    public void setPriceHint(String hint, int amount){
        // A null or empty hint clears the text instead of leaving the previous message shown.
        if(StringUtil.isNotEmpty(hint)){
            priceHint.setText(hint);
        }else{
            priceHint.setText("");
        }
        this.amount = amount;
    }

    @Override
	public void onClick(View v) {
    	switch (v.getId()) {
			// Taps on the card are taken here and ignored, so they do not close the popup.
			case R.id.MenuContianer:	
				break;
			// No break: after the callback runs, control falls into default, so confirming also
			// dismisses. For example, with amount 100, onConfirm(100) runs and then the popup
			// closes.
			case R.id.ChargeMenu_Sure:
				if(listener != null){
					listener.onConfirm(amount);
				}
			// The cancel button, the root view and the fall-through from confirm all end here and
			// close the popup.
			default:
				dismiss();
				break;
    	}
	}

    public void show(){
        if(popupWindow != null){
            this.popupWindow.showAtLocation(
                    activity.getWindow().getDecorView(), Gravity.CENTER, 0,
                    0);
            popupWindow.update();
        }
    }

    public void dismiss(){
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    public interface ConfirmCallback{
        public void onConfirm(int amount);
    }
}
