/*
 * Sets up the app process at start: it installs multidex and a crash handler, then initialises the
 * local database, session state and the NetEase IM client in every process. Only the main process
 * then sets up TuSdk, the image loader, social platform keys and the Alibaba SDK. A saved account
 * and token become the IM login info. Alibaba setup runs asynchronously. On success it registers
 * cloud push and configures the video recorder with eight bundled music tracks. An IM status
 * observer logs the user out when the client will not log back in by itself.
 */
package com.elriza.showchat;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.elriza.showchat.UI.TransitionActivity;
import com.elriza.showchat.YunXin.NimAccountStore;
import com.elriza.showchat.YunXin.YunXinSdkInit;
import com.elriza.showchat.YunXin.common.util.system.ProcessNameUtil;
import com.elriza.showchat.config.AppKeys;
import com.elriza.showchat.config.JsonMediaType;
import com.elriza.showchat.config.MediaConfig;
import com.elriza.showchat.database.DatabaseHolder;
import com.elriza.showchat.util.LogoutHelper;
import com.elriza.showchat.util.PrefsStore;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.ToastUtil;
import com.elriza.showchat.util.crash.CrashHandler;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.taobao.tae.sdk.callback.InitResultCallback;
import com.umeng.socialize.PlatformConfig;

import org.lasque.tusdk.core.TuSdk;

public class MainApplication extends Application implements JsonMediaType
{
    /**
     * Static handle used by registerCloudPush inside a callback; that callback is scheduled from
     * onCreate after this field has been assigned.
     */
    private static MainApplication instance;
    public static Context appContext;

    @Override
    protected void attachBaseContext(Context base) {
        // Installing multidex here, before onCreate runs, makes classes from secondary dex files
        // loadable by the SDK setup in onCreate.
        MultiDex.install(base);
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        // The static fields are assigned first so that every later step in this method, and the
        // callbacks it schedules, can read them.
        appContext = this;
        instance = this;
        CrashHandler.install();
        super.onCreate();
        DatabaseHolder.init(getApplicationContext());
        AppSession.setContext(appContext);
        // This runs in every process. buildLoginInfo also sets AppSession's account before the
        // call, and it returns null when no saved account and token exist.
        NIMClient.init(appContext, buildLoginInfo(), createSdkOptions());

        // Everything inside runs only in the process named after the package, so any extra app
        // process skips this setup.
        if (isMainProcess()) {
            new YunXinSdkInit().init();
            TuSdk.init(getApplicationContext(), AppKeys.tuSdkAppKey);
            TuSdk.enableDebugLog(false);
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
            PlatformConfig.setWeixin(AppKeys.wechatAppId, AppKeys.wechatAppSecret);
            PlatformConfig.setQQZone(AppKeys.qqAppId, AppKeys.qqAppKey);
            initAlibabaSdk();

            //在线登陆/被踢下线要退出
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(new Observer<StatusCode>() {
                @Override
                public void onEvent(StatusCode statusCode) {
                    handleStatus(statusCode);
                }
                // Only statuses for which wontAutoLogin() is true lead to a logout and a toast.
                // The true flag passed below registers the observer rather than removing it.
                public void handleStatus(StatusCode state) {
                    // 被同时在线的其它端踢下线
                    if (state.wontAutoLogin()) {
                        new LogoutHelper().logout(appContext, false);
                        ToastUtil.showShortToast("您的帐号已经在其他设备上登录！",appContext);
                    }
                }
            }, true);

        }
    }
    /**
     * Compares the current process name with the package name. A secondary process named like
     * "<package>:push" yields false. A null process name also yields false, because equals is
     * called on the package name.
     */
    public boolean isMainProcess() {
        String packageName = getPackageName(); // App的包名
        String processName = ProcessNameUtil.getProcessName(this);
        if (packageName.equals(processName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the options passed to NIMClient.init. Notifications open TransitionActivity and show
     * the launcher icon. SDK files go under a package-named folder on external storage, and
     * attachment thumbnails are preloaded.
     */
    private SDKOptions createSdkOptions() {
        SDKOptions options = new SDKOptions();

        StatusBarNotificationConfig notifConfig = new StatusBarNotificationConfig();
        notifConfig.notificationEntrance = TransitionActivity.class;
        notifConfig.notificationSmallIconId = R.drawable.ic_launcher;
        options.statusBarNotificationConfig = notifConfig;
        // 配置保存图片，文件，log等数据的目录
        options.sdkStorageRootPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/nim";
        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;
        // 配置附件缩略图的尺寸大小，
        options.thumbnailSize = getResources().getDisplayMetrics().widthPixels / 2;
        // Supplies only the default avatar resource; every lookup for user info, team icon,
        // notifier avatar and notifier display name returns null.
        options.userInfoProvider = new UserInfoProvider() {

            @Override
            public UserInfo getUserInfo(String account) {
                return null;
            }
            @Override
            public int getDefaultIconResId() {
                return R.drawable.chatshow_defaultavatar;
            }

            @Override
            public Bitmap getTeamIcon(String teamId) {
                return null;
            }

            @Override
            public Bitmap getAvatarForMessageNotifier(String account) {
                return null;
            }

            @Override
            public String getDisplayNameForMessageNotifier(String account, String sessionId, SessionTypeEnum sessionType) {
                return null;
            }
        };

        return options;

    }
    /**
     * Returns login info only when both the saved account and the token are non-empty, and null
     * otherwise. AppSession gets the lower-cased account while LoginInfo keeps the stored case; a
     * saved "AbC" becomes "abc" in AppSession but stays "AbC" for login.
     */
    private LoginInfo buildLoginInfo() {
        String account = NimAccountStore.getAccount();
        String token = NimAccountStore.getToken();

        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            AppSession.setAccount(account.toLowerCase());
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }
    /**
     * The Alibaba SDK starts asynchronously, and push registration and recorder setup happen only
     * in onSuccess. onFailure does nothing, so neither push nor recording is configured in that
     * case.
     */
    void initAlibabaSdk()
    {
        AlibabaSDK.asyncInit(appContext, new InitResultCallback() {
            @Override
            public void onSuccess() {
                registerCloudPush(appContext);

                QupaiService service = AlibabaSDK.getService(QupaiService.class);
                // Duration and bitrate limits come from MediaConfig. The importer and editor pages
                // are enabled, and the watermark comes from the configured asset path. The
                // beauty-skin option is on at progress 80.
                VideoSessionCreateInfo info = new VideoSessionCreateInfo.Builder()
                        .setOutputDurationLimit(MediaConfig.maxRecordSeconds)
                        .setOutputVideoBitrate(MediaConfig.outputVideoBitrate)
                        .setHasImporter(true)
                        .setWaterMarkPath(MediaConfig.watermarkAssetPath)
                        .setWaterMarkPosition(1)
                        .setHasEditorPage(true)
                        .setCameraFacing(0)
                        .setBeautyProgress(80)
                        .setBeautySkinOn(true)
                        .build();
                service.initRecord(info);
                service.hasMroeMusic(null);
                // Registers eight background tracks with ids 1 to 8, each pairing a display name
                // with a folder under the Qupai assets.
                service.addMusic(1, "爱情", "assets://Qupai/music/Love");
                service.addMusic(2, "幻想", "assets://Qupai/music/Dreamworld");
                service.addMusic(3, "海湾", "assets://Qupai/music/Gulf");
                service.addMusic(4, "阳光", "assets://Qupai/music/Sun Shine");
                service.addMusic(5, "魔力", "assets://Qupai/music/Magic");
                service.addMusic(6, "华丽", "assets://Qupai/music/Shining");
                service.addMusic(7, "神话", "assets://Qupai/music/Athena");
                service.addMusic(8, "机灵", "assets://Qupai/music/Box Clever");
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }
    /**
     * Once cloud push registration succeeds, this also registers the Xiaomi and Huawei push
     * channels and binds the stored guid as the push account. An empty guid skips the binding, and
     * a failed registration does nothing.
     */
    private void registerCloudPush(final Context context) {
        final CloudPushService cloudPushService = AlibabaSDK.getService(CloudPushService.class);
        cloudPushService.register(context, new CommonCallback() {
            @Override
            public void onSuccess() {
                MiPushRegister.register(context, AppKeys.xiaomiPushAppId, AppKeys.xiaomiPushAppKey);
                HuaWeiRegister.register(context);
                String guid = PrefsStore.getGuid(instance);
                 if (StringUtil.isNotEmpty(guid)) {
                     cloudPushService.bindAccount(guid);
                 }
            }

            @Override
            public void onFailed(String errorCode, String errorDetails) {

            }
        });
    }
}
