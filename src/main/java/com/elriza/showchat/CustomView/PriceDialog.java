package com.elriza.showchat.CustomView;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * The bid popup of the comment player screen: BidDialog under the names that screen uses, shown
 * over an anchor view of the caller's choosing.
 */
public class PriceDialog extends BidDialog {

    public interface PriceDialogListener {
        void onBid(int price);
        void onRecharge();
    }

    View anchorView;

    /**
     * The context must be an Activity. The listener must be non-null, because both callbacks call
     * it directly.
     */
    public PriceDialog(Context context, final PriceDialogListener listener) {
        super((Activity) context, new BidCallback() {
            @Override
            public void onOfferSubmitted(int price) {
                listener.onBid(price);
            }

            @Override
            public void onRechargeRequired() {
                listener.onRecharge();
            }
        });
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setBidPrice(int price) {
        setPresetPrice(price);
    }

    public void setMessage(String message) {
        setPriceHint(message);
    }

    /**
     * Without an anchor it shows over the activity, as BidDialog does.
     */
    @Override
    public void show() {
        if (anchorView == null) {
            super.show();
        } else {
            // Centred in the anchor's window, not at the anchor's position.
            popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
            popupWindow.update();
        }
    }
}
