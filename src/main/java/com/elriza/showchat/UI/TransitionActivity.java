/*
 * Launch screen that shows a conflict toast when asked, initializes the database, starts the
 * config sync and then sends the user to the guide, the pattern lock or the main screen. A session
 * without IM credentials is logged out first. On every path it finishes itself, including after an
 * exception, and a launcher shortcut is requested once.
 */
package com.elriza.showchat.UI;

import android.content.Intent;
import android.os.Bundle;

import com.elriza.showchat.MainApplication;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.Lock.lockActivity;
import com.elriza.showchat.UI.LoginReg.ActivityGuideView;
import com.elriza.showchat.YunXin.NimAccountStore;
import com.elriza.showchat.account.AccountClient;
import com.elriza.showchat.account.SystemSetupSync;
import com.elriza.showchat.config.RuntimeFlags;
import com.elriza.showchat.database.DatabaseHelper;
import com.elriza.showchat.util.AppUpdater;
import com.elriza.showchat.util.PrefsStore;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.ToastUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

public class TransitionActivity extends BaseActivity {
    TransitionActivity self;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transition);
        self = this;
        // 账号在其他设备上登录
        if (getIntent().getBooleanExtra("Conflict", false)) {
            // The toast appears when the starting Intent carries Conflict set to true.
            ToastUtil.showLongToast("您的帐号已在其他设备上登录", self);
        }
        // 初始化数据库
        DatabaseHelper.initDatabase(self);
        // 同步Api信息
        SystemSetupSync.fetchAppConfig(this.getApplicationContext());
        // 设置跳转至首页
        routeToStartPage();
        // 创建快捷键
        createShortcut();
    }


    /**
     * Chooses the next screen. Every exception, including one from SystemSetupSync.reportSetup,
     * falls back to the main screen, and the finally block always calls finish.
     */
    public void routeToStartPage() {
        try {
            SystemSetupSync.reportSetup();
            // 跳转至导航页
            if (AppUpdater.isGuidVersionChanged(self)) {
                startActivity(new Intent(self, ActivityGuideView.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                // 检查IM Token
                String im_account = NimAccountStore.getAccount();
                String im_token = NimAccountStore.getToken();
                // If the stored IM account or token is empty, the session is ended on the server,
                // in local prefs including the pattern, and in the IM SDK. The guid check below
                // then finds nothing and the user enters the main screen as a guest.
                if (!StringUtil.isNotEmpty(im_account) || !StringUtil.isNotEmpty(im_token)) {
                    AccountClient.logout(PrefsStore.getGuid(self), PrefsStore.getKey(self));
                    PrefsStore.clearUserConfig(self);
                    PrefsStore.savePatternPwd(null, self);
                    NIMClient.getService(AuthService.class).logout();
                }
                // 登录手势密码
                {
                    if (StringUtil.isNotEmpty(PrefsStore.getGuid(self))) {
                        // The lock screen shows only for a logged-in user with a pattern while
                        // RuntimeFlags.skipPatternLock is false.
                        if (StringUtil.isNotEmpty(PrefsStore.getPatternPwd(self)) && !RuntimeFlags.skipPatternLock) {
                            startActivity(new Intent(self, lockActivity.class));
                        } else {
                            startActivity(new Intent(self, MainEnterActivity.class));
                        }
                    } else {
                        // With no stored guid, the IM SDK is also logged out before entering as a
                        // guest.
                        NIMClient.getService(AuthService.class).logout();
                        startActivity(new Intent(self, MainEnterActivity.class));
                    }
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            startActivity(new Intent(self, MainEnterActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } finally {
            // finish only schedules this activity to close, so createShortcut in onCreate still
            // runs afterwards.
            this.finish();
        }
    }

    /**
     * 创建快捷键
     */
    public void createShortcut() {
        // Runs only while AppUpdater says the shortcut has not been created yet. The legacy
        // launcher broadcast asks for no duplicate, and the shortcut reopens this activity, so it
        // goes through the same routing.
        if (AppUpdater.isFirstCreateShortCut(MainApplication.appContext)) {
            Intent addShortcutIntent = new Intent(
                    "com.android.launcher.action.INSTALL_SHORTCUT");
            addShortcutIntent.putExtra("duplicate", false);
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                    getString(R.string.app_name));
            addShortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
                    Intent.ShortcutIconResource.fromContext(
                            this.getApplicationContext(), R.drawable.ic_launcher));
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(
                    this.getApplicationContext(), TransitionActivity.class));
            sendBroadcast(addShortcutIntent);
        }
    }

}
