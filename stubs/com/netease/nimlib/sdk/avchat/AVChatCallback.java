// Stand-in for the NetEase IM SDK call result callback (com.netease.nimlib.sdk.avchat.AVChatCallback).
package com.netease.nimlib.sdk.avchat;

public interface AVChatCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);
}
