package com.elriza.showchat.YunXin;

import com.elriza.showchat.AppSession;
import com.netease.nim.uikit.NimUIKit;

/**
 * Main-process setup of the YunXin (NetEase IM) UI kit, after NIMClient.init.
 */
public class YunXinSdkInit {
    public void init() {
        // Uses AppSession's context, so that must already be available when init runs.
        NimUIKit.init(AppSession.getContext());
    }
}
