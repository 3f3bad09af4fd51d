// Stand-in for the NetEase IM SDK audio/video call manager (com.netease.nimlib.sdk.avchat.AVChatManager).
// There is no IM server or camera behind it: a call to a non-empty account is placed at once and gets a new
// chat id; hangUp ends it. Calls that are still open can be read with getActiveChats().
package com.netease.nimlib.sdk.avchat;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import java.util.HashMap;
import java.util.Map;

public class AVChatManager {
    private static final AVChatManager instance = new AVChatManager();
    private final Map<Long, String> activeChats = new HashMap<>();
    private long lastChatId;

    public static AVChatManager getInstance() {
        return instance;
    }

    public void call(final String account, AVChatType type, final AVChatCallback<Long> callback) {
        final long chatId;
        synchronized (this) {
            chatId = account == null || account.isEmpty() ? 0 : ++lastChatId;
            if (chatId != 0) {
                activeChats.put(chatId, account);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (chatId == 0) {
                    callback.onFailed(404);
                } else {
                    callback.onSuccess(chatId);
                }
            }
        });
    }

    public synchronized void hangUp(long chatId) {
        activeChats.remove(chatId);
    }

    public synchronized Map<Long, String> getActiveChats() {
        return new HashMap<>(activeChats);
    }
}
