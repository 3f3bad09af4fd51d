package com.elriza.showchat.CustomView;

import android.app.Activity;
import android.content.Context;

import com.elriza.showchat.Model.HttpModel.LotteryCallBackModel;

/**
 * The red packet popup of the comment player screen: RedPacketPopup under the names that screen
 * uses.
 */
public class LotteryDialog extends RedPacketPopup {

    public LotteryDialog(Context context, String videoGuid, String ownerGuid) {
        // The context must be an Activity, or this cast throws ClassCastException.
        super((Activity) context, videoGuid, ownerGuid);
    }

    /**
     * Null until a draw has succeeded.
     */
    public LotteryCallBackModel getResult() {
        return getLotteryResult();
    }
}
