/*
 * Shows a full-screen bid popup in which the user types a price, sees their balance with an
 * estimated video time for that price, and then either submits the bid or is sent to recharge.
 * Callers set the minimum price, the balance and an optional preset price; those values drive the
 * balance text and the label on the confirm button. A text watcher caps the price at five
 * characters and refreshes the balance text on each edit. On confirm, a balance below the minimum
 * or equal to zero calls onRechargeRequired, and a valid price calls onOfferSubmitted. Each
 * dismissal is reported through the optional dismiss callback.
 */
package com.elriza.showchat.CustomView;

import android.app.Activity;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elriza.showchat.Listener.ActionListener;
import com.elriza.showchat.R;
import com.elriza.showchat.util.DensityUtil;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.ToastUtil;
import com.elriza.showchat.util.ViewUtils;

public class BidDialog implements View.OnClickListener{

    Activity activity;
    private View contentView;
    PopupWindow popupWindow;
    BidCallback listener;
    ActionListener dismissCallback;
    TextView priceHint;
    TextView balanceHint;
    EditText priceEdit;
    private View menuContainer;
    /**
     * Largest number of characters the price field keeps. A value of 0 turns the cap off.
     */
    private int maxDigits = 5;
    int minPrice;
    String balance;
    /**
     * Price last given to setPresetPrice. setBalance uses it to build the estimate before the user
     * types anything.
     */
    int presetPrice;

    public BidDialog(Activity act,BidCallback listener){
        this.listener = listener;
        this.activity = act;
        this.contentView = LayoutInflater.from(act.getApplicationContext())
                .inflate(R.layout.popmenu_offerprice, null);

        // 获取屏幕的宽度和高度
        DisplayMetrics metrics = act.getResources().getDisplayMetrics();
        // The window covers the whole screen. A tap outside the inner card lands on the root view
        // and closes the popup.
        this.popupWindow = new PopupWindow(contentView,
                metrics.widthPixels, metrics.heightPixels);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setAnimationStyle(R.style.PopupAnimation);
        menuContainer = ViewUtils.findView(contentView, R.id.MenuContianer);
        priceHint = ViewUtils.findView(contentView, R.id.OfficePrice_PriceHint);
        balanceHint = ViewUtils.findView(contentView, R.id.OfficePrice_BalanceHint);
        priceEdit = ViewUtils.findView(contentView, R.id.OfficePrice_PriceEdt);
        ViewUtils.findView(contentView, R.id.OfficePrice_Cancel).setOnClickListener(this);
        ViewUtils.findView(contentView, R.id.OfficePrice_Sure).setOnClickListener(this);
        ViewUtils.findView(contentView,R.id.PopOfficePriceMenu).setOnClickListener(this);
        // The card has no case in onClick, so a tap on it is taken here and does nothing. It does
        // not reach the root view, which would dismiss.
        ViewUtils.findView(contentView,R.id.MenuContianer).setOnClickListener(this);

        priceEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // If an edit makes the text longer than maxDigits, it is cut back to the first
                // maxDigits characters. For example, "1234567" becomes "12345". Calling setText
                // fires the watcher again, but the text is now at the cap, so no further cut
                // happens.
                if(maxDigits == 0){return;}
                Editable edt = priceEdit.getText();
                if (edt.length() > maxDigits) {
                    int tempSelection = Selection.getSelectionEnd(edt);
                    String truncated = edt.toString().substring(0, maxDigits);
                    priceEdit.setText(truncated);
                    edt = priceEdit.getText();
                    // The cursor goes back where it was, limited to the new length so it stays
                    // inside the shorter text.
                    Selection.setSelection(edt, (tempSelection > edt.length() ? edt.length() : tempSelection));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A cut in onTextChanged replaces the field's text, so this reads the field and not
                // the longer text that was entered.
                s = priceEdit.getText();
                // An empty field shows only the balance. Otherwise the digits are parsed and
                // passed to buildBalanceText.
                if(s.toString().isEmpty()){
                    balanceHint.setText("您的余额有"+balance+"秀币");
                }else{
                    int amount = Integer.valueOf(s.toString());
                    balanceHint.setText(buildBalanceText(amount));
                }
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(dismissCallback != null){
                    dismissCallback.onAction();
                }
            }
        });
    }

    public void setDismissCallback(ActionListener callback){
        dismissCallback = callback;
    }

    public boolean isShowing(){
        return popupWindow.isShowing();
    }

    /**
     * Returns an empty string when no balance is set or the balance is zero. Otherwise it returns
     * the balance followed by an estimated video time, or a notice that the balance is too low.
     */
    private String buildBalanceText(int price){
        String balanceStr = "";
        if(balance==null){
            return "";
        }
        float balanceNum = Float.valueOf(StringUtil.isNotEmpty(balance)?balance:"0");
        if(balanceNum==0){
            return "";
        }
        // A price of 0 gives no estimate, as an empty price field does.
        if(price<=0){
            return "您的余额有" + balance + "秀币";
        }
        // Minutes are the balance divided by ten times the price. With balance 1200 and price 10,
        // that is 1200/100 = 12, so only minutes are shown. With price 2, it is 1200/20 = 60, so 1
        // hour and 0 minutes, and the hours-only text is used. With balance 50 and price 10, it is
        // 0, so the too-low text is used.
        int minute = (int)(balanceNum / (price * 10));
        if(minute>0){
            int hour = minute/60;
            int min = minute%60;
            if(hour>0 && min >0){
                balanceStr = "您的余额有" + balance + "秀币，预计可视频时间"+hour+"小时"+min+"分钟";
            }else if(min == 0){
                balanceStr = "您的余额有" + balance + "秀币，预计可视频时间"+hour+"小时";
            }else{
                balanceStr = "您的余额有" + balance + "秀币，预计可视频时间"+min+"分钟";
            }
        }else{
           balanceStr = "您的余额有" + balance + "秀币，余额不足无法视频";
        }
        return balanceStr;
    }

	public void setPriceHint(String hint){
        if(StringUtil.isNotEmpty(hint)){
            // A visible hint makes the card taller, 335dp converted to pixels.
            menuContainer.getLayoutParams().height = DensityUtil.dpToPx(335,activity);
            priceHint.setVisibility(View.VISIBLE);
            priceHint.setText(hint);
        }else{
            priceHint.setVisibility(View.GONE);
        }
    }

    public void setBalance(String balance){
        this.balance = balance;
        // A preset price set earlier gets a time estimate here. Before this call, balance was
        // null, so the watcher run by setPresetPrice had produced an empty text.
        if(presetPrice>0){
            balanceHint.setText(buildBalanceText(presetPrice));
        }else{
            balanceHint.setText("您的余额有" + balance + "秀币");
        }
        // The current minimum is applied again so the button label reflects the new balance.
        setMinPrice(minPrice);
    }

    public void setMinPrice(int price){
        minPrice = price;
        float balanceNum = Float.valueOf(StringUtil.isNotEmpty(balance)?balance:"0");
        Button sureBtn = ViewUtils.findView(contentView, R.id.OfficePrice_Sure);
        // The button reads as a recharge action while the balance is below the minimum price, and
        // as a bid action otherwise.
        sureBtn.setText(balanceNum < minPrice ? "充值" : "出价");
    }

    public void setPresetPrice(int price){
        presetPrice = price;
        if(price>0){
            String num = String.valueOf(price);
            // setText runs the text watcher, so the balance text is refreshed for this price. The
            // cursor is then placed at the end.
            priceEdit.setText(num);
            priceEdit.setSelection(num.length());
        }
    }

    @Override
	public void onClick(View v) {
    	switch (v.getId()) {
			case R.id.PopOfficePriceMenu:
				dismiss();
				break;
			case R.id.OfficePrice_Sure:
				if(listener != null){
                    float balanceNum = Float.valueOf(StringUtil.isNotEmpty(balance)?balance:"0");
                    // Not enough balance: the caller is asked to recharge, and the break skips
                    // dismiss, so the popup stays open.
                    if(balanceNum < minPrice || balanceNum==0){
                        listener.onRechargeRequired();
                        break;
                    }else{
                        // An empty price field does not call the callback. It falls through to
                        // dismiss.
                        if(!priceEdit.getText().toString().isEmpty()){
                            int price = Integer.valueOf(priceEdit.getText().toString()).intValue();
                            if(price < minPrice){
                                ToastUtil.showShortToast("出价不能低于最低定价哦!",activity);
                                // A price below the minimum shows a toast and returns before
                                // dismiss, so the user can correct the price.
                                return;
                            }
                            listener.onOfferSubmitted(Integer.valueOf(priceEdit.getText().toString()).intValue());
                        }

                    }
				}
				dismiss();
				break;
			case R.id.OfficePrice_Cancel:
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

    /**
     * Results of the confirm button: a bid of at least minPrice, or a request to recharge.
     */
    public interface BidCallback{
        public void onOfferSubmitted(int price);
        public void onRechargeRequired();
    }
}
