package com.elriza.showchat.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.elriza.showchat.Model.Login.AppConfigModel;
import com.elriza.showchat.Model.UIModel.UserInfoModel;
import com.elriza.showchat.Model.UIModel.VideoDetialModel;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares a video to WeChat, Moments or QQ, as VideoPlayActivity.shareVideo does.
 */
public class ShareHelper {

    /**
     * The share panel opens 300 ms later, so a menu that triggered it has closed first. The link
     * is the configured share URL, "=" and the video guid; without a stored app config the panel
     * opens without a link.
     */
    public static void share(final Context context, final String videoGuid, final String thumbUrl,
                             final VideoDetialModel videoDetail, final UserInfoModel userInfo,
                             final boolean isOwner) {
        // The cast needs an Activity; any other Context throws ClassCastException here, before
        // anything is posted.
        final Activity activity = (Activity) context;
        // new Handler() binds to the calling thread's looper, so this must be called on a thread
        // with a looper, normally the main one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SHARE_MEDIA[] displaylist = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ};
                // isOwner picks the wording; a missing user or user name becomes "Ta".
                String title = String.format(isOwner ?
                                "曝！%s竟然在秀聊APP录这样的视频" :
                                "天哪！%s居然可以在秀聊APP这么玩，不可思议~",
                        userInfo == null || userInfo.getUserName() == null ? "Ta" : userInfo.getUserName());
                String description = String.format("%s 「秀聊APP 1对1 新玩法！」",
                        videoDetail == null || videoDetail.getDescription() == null ? "" : videoDetail.getDescription());
                ShareAction action = new ShareAction(activity).setDisplayList(displaylist)
                        .withText(description)
                        .withTitle(title);
                // The config is read when the panel opens, 300 ms after the call, and not when
                // share is called.
                AppConfigModel config = PrefsStore.getAppConfig(activity);
                if (config != null) {
                    action.withTargetUrl(config.getShareUrl() + "=" + videoGuid);
                }
                action.withMedia(new com.umeng.socialize.media.UMImage(activity, thumbUrl))
                        .open();
            }
        }, 300);
    }
}
