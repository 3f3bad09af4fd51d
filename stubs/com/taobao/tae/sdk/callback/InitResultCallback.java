// Stand-in for the Alibaba SDK init callback (com.taobao.tae.sdk.callback.InitResultCallback).
package com.taobao.tae.sdk.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
