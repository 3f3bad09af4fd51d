// Stand-in for the Umeng sign-in API (com.umeng.socialize.UMShareAPI). WeChat and QQ sign-in are outside
// services: isInstall asks the device whether the platform's app is installed; doOauthVerify and
// getPlatformInfo answer on the main looper with one stand-in account per platform and app id, keys
// "openid", "access_token", "screen_name", "profile_image_url" (empty: no picture) and "gender".
// The results come back without an activity result, so onActivityResult has nothing to do.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        String appPackage = platform == SHARE_MEDIA.QQ ? "com.tencent.mobileqq" : "com.tencent.mm";
        try {
            activity.getPackageManager().getPackageInfo(appPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(activity, platform, 0, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(activity, platform, 2, listener);
    }

    /**
     * Does nothing in this stub; in the Umeng SDK, this call forwarded from the activity delivers
     * QQ sign-in results to the listener.
     */
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }

    private void answer(Activity activity, final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        boolean qq = platform == SHARE_MEDIA.QQ;
        String seed = platform.name() + ":" + (qq ? PlatformConfig.qqAppId : PlatformConfig.weixinAppId) + ":" + activity.getPackageName();
        String id = String.format("%08x", seed.hashCode());
        final Map<String, String> data = new HashMap<>();
        data.put("openid", (qq ? "qq" : "wx") + id);
        data.put("access_token", "token" + String.format("%08x", (seed + ":token").hashCode()));
        data.put("screen_name", (qq ? "QQ用户" : "微信用户") + id.substring(4));
        data.put("profile_image_url", "");
        data.put("gender", "男");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, action, data);
            }
        });
    }
}
