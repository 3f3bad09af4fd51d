package com.elriza.showchat.utils;

import android.app.Activity;

import com.elriza.showchat.config.AppKeys;
import com.elriza.showchat.util.ChannelUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares the app itself through the share panel, as VideoPlayActivity shares a video.
 */
public class ShareHelper {
    /**
     * The link is the app's download address for this channel.
     */
    public static void shareApp(Activity activity) {
        // Same class name as util.ShareHelper, which shares a video and not the app.
        SHARE_MEDIA[] displaylist = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ};
        // downloadBaseUrl ends with "/", so the channel becomes the last path segment.
        String targeturl = AppKeys.downloadBaseUrl + ChannelUtils.getChannel(activity);
        new ShareAction(activity).setDisplayList(displaylist)
                .withText("「秀聊APP 1对1 新玩法！」")
                .withTitle("快来秀聊APP，和Ta一对一视频聊天")
                .withTargetUrl(targeturl)
                .open();
    }
}
