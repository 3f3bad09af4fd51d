/*
 * Logs the user out of the account server and the messaging SDK, clears stored user data and the
 * pattern password, then opens the login screen and finishes the calling activity. synchronized
 * only serialises calls on the same instance.
 */
package com.elriza.showchat.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elriza.showchat.UI.LoginReg.LoginActivity;
import com.elriza.showchat.account.AccountClient;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

public class LogoutHelper {

    public synchronized void logout(Context context,boolean isShowBackButton){

        // This must run before clearUserConfig, because it reads the guid and key that clearing
        // removes.
        AccountClient.logout(PrefsStore.getGuid(context),PrefsStore.getKey(context));

        PrefsStore.clearUserConfig(context);
        PrefsStore.savePatternPwd(null,context);

        NIMClient.getService(AuthService.class).logout();

        // NEW_TASK lets a non-Activity context start the login screen; the extra only asks it to
        // show a back button.
        Intent intent = new Intent(context,LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(isShowBackButton) {
            intent.putExtra("IsShowBackBtn", true);
        }

        context.startActivity(intent);

        // 关闭当前Activity
        if(context instanceof Activity){
            ((Activity) context).finish();
        }

    }
}
