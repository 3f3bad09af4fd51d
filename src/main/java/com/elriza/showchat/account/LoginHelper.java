package com.elriza.showchat.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elriza.showchat.Model.Login.UserConfigRespBean;
import com.elriza.showchat.UI.MainEnterActivity;
import com.elriza.showchat.api.UserService;

/**
 * Phone login and registration on a worker thread, answered on the main thread, and the step
 * into the home screen once a user is known.
 */
public class LoginHelper {

    public interface LoginCallback {
        void onLoginSuccess(UserConfigRespBean user);

        /**
         * A message for the user.
         */
        void onLoginFailed(String msg);
    }

    /**
     * 登录：手机号加密码（vcode 为空）或验证码
     */
    public static void login(final String phone, final String password, final String vcode,
                              final Context context, final LoginCallback callback) {
        // The Handler is created on the calling thread but bound to the main looper, so the
        // callback reaches the UI thread while AccountClient runs on the worker.
        final Handler handler = createHandler(callback, "登录失败");
        new Thread(new Runnable() {
            @Override
            public void run() {
                postResult(handler, AccountClient.login(phone, password, vcode, context));
            }
        }).start();
    }

    /**
     * 注册或重置密码
     *
     * @param type 0-注册,1-重置密码
     */
    public static void register(final String phone, final String password, final String vcode, final int type,
                                final Context context, final LoginCallback callback) {
        // Any type other than 0 gets the reset hint.
        final Handler handler = createHandler(callback, type == 0 ? "注册失败" : "重置失败");
        new Thread(new Runnable() {
            @Override
            public void run() {
                postResult(handler, AccountClient.register(phone, password, vcode, type, context));
            }
        }).start();
    }

    /**
     * Saves the session and opens the home screen as the only screen of the task, so the login
     * screens below it are gone.
     */
    public static void enterMainScreen(UserConfigRespBean user, Activity activity) {
        UserService.saveUserConfig(user, activity);
        // CLEAR_TASK only works together with NEW_TASK. Together they drop every activity in the
        // task, so Back leaves the app instead of returning to login.
        activity.startActivity(new Intent(activity, MainEnterActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * AccountClient answers the UserConfigRespBean on success, the server's error code as an
     * Integer, or null when no answer could be read.
     */
    private static Handler createHandler(final LoginCallback callback, final String failedHint) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if (callback == null)
                    return;
                // what is 1 only when postResult saw a UserConfigRespBean.
                if (msg.what == 1) {
                    callback.onLoginSuccess((UserConfigRespBean) msg.obj);
                } else if (msg.obj instanceof Integer) {
                    callback.onLoginFailed(getErrorHint((Integer) msg.obj, failedHint));
                } else {
                    // null, or any object other than an Integer, is shown as a network failure.
                    callback.onLoginFailed("网络异常，请稍后再试");
                }
            }
        };
    }

    private static String getErrorHint(int errorCode, String failedHint) {
        switch (errorCode) {
            case 2001:
                return "账号不存在";
            case 2002:
                return "密码错误";
            case 2003:
                return "该手机号已注册";
            case 2004:
                return "验证码错误";
            default:
                return failedHint;
        }
    }

    private static void postResult(Handler handler, Object result) {
        Message msg = Message.obtain();
        // what comes from the result's type, so anything AccountClient answers other than a
        // UserConfigRespBean lands in a failure branch.
        msg.what = result instanceof UserConfigRespBean ? 1 : 0;
        msg.obj = result;
        handler.sendMessage(msg);
    }
}
