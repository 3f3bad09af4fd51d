package com.elriza.showchat.YunXin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elriza.showchat.R;
import com.elriza.showchat.UI.BaseActivity;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

/**
 * Call screen: places an IM call of the given type to the peer's IM account, shows the account and
 * the call state, and hangs up on the button or on back.
 */
public class AVChatActivity extends BaseActivity {

    /** The call is placed from inside the app, as the queue's accept button does. */
    public static final int FROM_INTERNAL = 1;

    TextView stateText;
    /**
     * 0 means no connected call. It is set from the call id on success and reset by hangUp.
     */
    long chatId;

    public static void start(Context context, String account, int callType, int source) {
        context.startActivity(new Intent(context, AVChatActivity.class)
                .putExtra("Account", account)
                .putExtra("CallType", callType)
                .putExtra("Source", source));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avchat);
        String account = getIntent().getStringExtra("Account");
        ((TextView) findView(R.id.AVChat_Account)).setText(account);
        stateText = findView(R.id.AVChat_State);
        findView(R.id.AVChat_HangUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp();
            }
        });
        // Source defaults to FROM_INTERNAL when absent, so only an explicit other source skips the
        // call. The screen then only shows the account.
        if (getIntent().getIntExtra("Source", FROM_INTERNAL) == FROM_INTERNAL) {
            // A missing CallType defaults to a video call.
            placeCall(account, AVChatType.typeOfValue(getIntent().getIntExtra("CallType", AVChatType.VIDEO.getValue())));
        }
    }

    void placeCall(String account, AVChatType type) {
        stateText.setText("正在呼叫…");
        AVChatManager.getInstance().call(account, type, new AVChatCallback<Long>() {
            @Override
            public void onSuccess(Long id) {
                chatId = id;
                stateText.setText("通话中");
            }

            @Override
            public void onFailed(int code) {
                stateText.setText("呼叫失败");
            }
        });
    }

    /**
     * Ends a call that was connected, then leaves.
     */
    void hangUp() {
        // Before the call succeeds chatId is still 0, so only finish runs. The reset keeps a
        // second hang-up from reaching the manager again.
        if (chatId != 0) {
            AVChatManager.getInstance().hangUp(chatId);
            chatId = 0;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called; hangUp ends any connected call and finishes, so back never leaves a
        // connected call running.
        hangUp();
    }
}
