/*
 * Wraps the account HTTP calls: SMS code requests, phone registration and login, logout, and
 * third-party login and binding, including WeChat. The synchronous methods block and return a
 * parsed bean, an Integer error code, or null, so they must run off the main thread. The callback
 * methods each create a Handler on the caller's thread and start a worker thread. That worker
 * posts a Message with what 0 (an Integer error code) or what 1 (a success object), and the
 * Handler forwards it to the ApiCallback. loginAndBindOAuth chains register with the same bind
 * endpoint that bindWeixin and bindOAuth use; the session guid and key, device id and bound ids
 * live in PrefsStore.
 */
package com.elriza.showchat.account;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Model.HttpModel.CommonBean;
import com.elriza.showchat.Model.Login.LoginBean;
import com.elriza.showchat.Model.Login.OAuthLoginBean;
import com.elriza.showchat.Model.Login.PhoneBean;
import com.elriza.showchat.Model.Login.RegisterBean;
import com.elriza.showchat.Model.Login.UserConfigRespBean;
import com.elriza.showchat.Model.Login.WxRespLoginBean;
import com.elriza.showchat.Model.UIModel.BindModel;
import com.elriza.showchat.config.JsonMediaType;
import com.elriza.showchat.util.ChannelUtils;
import com.elriza.showchat.util.DeviceUtils;
import com.elriza.showchat.util.HttpUtils;
import com.elriza.showchat.util.PrefsStore;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.crash.CrashHandler;

import java.util.Map;

/**
 * Holds no fields and every method is static, so results depend only on the arguments, PrefsStore
 * and the network replies.
 */
public class AccountClient implements JsonMediaType {

    /**
     * 请求短信验证码
     */
    public static CommonBean sendDeviceSmsCode(Context context) {
        try {
            // Both the guid and the key come from PrefsStore, so this only makes sense once a
            // session has been saved; without one, whatever PrefsStore returns is put into the
            // path as is.
            String url = "https://api.sample.example/account/SmsCode/" + PrefsStore.getGuid(context) + "/" + PrefsStore.getKey(context);
            String jsonStr = HttpUtils.get(url);
            CommonBean commonBean = new Gson().fromJson(jsonStr, CommonBean.class);
            // The bean is returned whatever its header code says, so the caller must check it; a
            // null or empty reply parses to null with Gson and falls through to return null.
            if (commonBean != null) return commonBean;
        } catch (Exception e) {
            // Network and parse failures are logged and swallowed, so null means either no reply
            // or an exception.
            CrashHandler.getInstance().logCrash(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 请求短信验证码
     */
    public static CommonBean sendSmsCode(String phone, Context context) {
        try {
            PhoneBean phoneBean = new PhoneBean();
            phoneBean.setArea("+86");
            phoneBean.setPhone(phone);
            // The phone number is put into the path unencoded, with no area prefix.
            String url = "https://203.0.113.10/RegistLogin/SmsCode/" + phone;
            String jsonStr = HttpUtils.get(url);
            CommonBean commonBean = new Gson().fromJson(jsonStr, CommonBean.class);
            if (commonBean != null) return commonBean;
        } catch (Exception e) {
            CrashHandler.getInstance().logCrash(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 注册
     */
    public static Object register(String phone, String password, String vcode, int regTp, Context context) {
        try {
            RegisterBean registerBean = new RegisterBean();
            registerBean.setPhone(phone);
            registerBean.setVcode(vcode);
            // An empty password leaves the field null, and Gson's default settings leave null
            // fields out of the JSON; loginAndBindOAuth relies on this by passing null.
            if (StringUtil.isNotEmpty(password)) {
                registerBean.setPassword(password);
            }
            registerBean.setRegTp(regTp);

            DeviceUtils deviceUtils = new DeviceUtils();
            registerBean.setDeviceInfo(deviceUtils.getPhoneBrandCode());
            registerBean.setDeviceId(PrefsStore.getDeviceId(context));

            // If getDeviceId throws, for example a SecurityException when the phone-state
            // permission is missing, the catch below turns the whole registration into a null
            // result.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            // When the telephony id is null or empty, the Bluetooth adapter address is used
            // instead; on a device with no adapter the value stays as it was.
            if (!StringUtil.isNotEmpty(imei)) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null) {
                    imei = adapter.getAddress();
                }
            }
            registerBean.setImei(imei);
            registerBean.setChannel(ChannelUtils.getChannel(context));

            Gson gson = new Gson();
            String jsonData = gson.toJson(registerBean);

            String url = "https://203.0.113.10/RegistLogin/Regist";
            String result = HttpUtils.post(url, jsonData);
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds the body as
            // a UserConfigRespBean rather than a map.
            CommonBean<UserConfigRespBean> respBean = gson.fromJson(result, new TypeToken<CommonBean<UserConfigRespBean>>() {
            }.getType());
            if (respBean != null) {
                // Header code 1000 returns the body, which may itself be null. Any other code is
                // returned boxed; a reply with code 1002, for example, returns Integer 1002.
                // Callers therefore tell success from failure with instanceof. A reply without a
                // header throws here and ends as null.
                if (respBean.getH().getE() == 1000) return respBean.getB();
                else return respBean.getH().getE();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashHandler.getInstance().logCrash(e);
        }
        // Three possible results: a UserConfigRespBean, an Integer server code, or null for no
        // reply or an exception.
        return null;
    }

    /**
     * 登录
     */
    public static Object login(String phone, String password, String vcode, Context context) {
        try {
            LoginBean loginBean = new LoginBean();
            loginBean.setPhone(phone);
            loginBean.setArea("+86");
            // Same empty-password rule as register: the field is left null and dropped from the
            // JSON.
            if (password != null && password.length() > 0) loginBean.setPassword(password);
            loginBean.setDeviceId(PrefsStore.getDeviceId(context));
            loginBean.setVcode(vcode);
            DeviceUtils deviceUtils = new DeviceUtils();
            loginBean.setDeviceInfo(deviceUtils.getPhoneBrandCode());

            // The same telephony id with Bluetooth address fallback as in register; an exception
            // here makes login return null.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            if (!StringUtil.isNotEmpty(imei)) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null) {
                    imei = adapter.getAddress();
                }
            }
            loginBean.setImei(imei);
            loginBean.setChannel(ChannelUtils.getChannel(context));

            Gson gson = new Gson();
            String jsonData = gson.toJson(loginBean);

            String url = "https://203.0.113.10/RegistLogin/Login";
            String result = HttpUtils.post(url, jsonData);
            CommonBean<UserConfigRespBean> respBean = gson.fromJson(result, new TypeToken<CommonBean<UserConfigRespBean>>() {
            }.getType());
            if (respBean != null) {
                // Unlike register, success also needs a body, so code 1000 with a null body comes
                // back as Integer 1000 and callers must not read 1000 as success.
                if (respBean.getH().getE() == 1000 && respBean.getB() != null) return respBean.getB();
                else return respBean.getH().getE();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashHandler.getInstance().logCrash(e);
        }
        return null;
    }

    /**
     * 注销
     */
    public static void logout(final String guid, final String key) {
        // Runs on its own thread because network calls on the main thread throw. It is fire and
        // forget: the caller gets no result, and a failure is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "https://203.0.113.10/RegistLogin/Logout/" + guid + "/" + key;
                    HttpUtils.get(url);
                } catch (Exception e) {
                    CrashHandler.getInstance().logCrash(e);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Message.obtain takes a message from the shared pool. The Handler delivers it on the thread
     * of its Looper, where what 0 means error and what 1 means success.
     */
    private static void postResult(Handler handler, int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * 微信授权登陆
     */
    public static void wxLogin(final Context context, final Map<String, String> params, final ApiCallback callback) {
        // The no-argument Handler binds to the calling thread's Looper, so wxLogin must be called
        // from a Looper thread such as the main thread, and the callback runs there. The (int)
        // cast unboxes msg.obj, so every what-0 message must carry an Integer.
        final Handler handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if (callback != null) {
                    if (msg.what == 0) {
                        callback.onError((int) msg.obj);
                    } else if (msg.what == 1) {
                        callback.onSuccess(msg.obj);
                    }
                }
            }
        };

        // Both the WeChat profile request and the account lookup run on this worker thread, one
        // after the other.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();

                try {
                    String url = "https://api.weixin.qq.com/sns/userinfo?access_token=";
                    // access_token and openid are read from params; a missing key puts the text
                    // null into the URL.
                    url = url + params.get("access_token");
                    url = url + "&openid=";
                    url = url + params.get("openid");
                    String result = HttpUtils.get(url);
                    // A null WeChat reply skips all of this and ends in error -1 at the bottom.
                    if (result != null) {
                        WxRespLoginBean wxBean = gson.fromJson(result, WxRespLoginBean.class);
                        // 微信的错误应答（如 access_token 过期）不带 openid
                        if (wxBean == null || !StringUtil.isNotEmpty(wxBean.getOpenid())) {
                            postResult(handler, 0, -1);
                            return;
                        }

                        // Looks up the server account by the WeChat unionid, with 0 as the next
                        // path segment; oauthLogin sends 1 in that place.
                        url = "https://203.0.113.10/RegistLogin/oauthLogin/" + wxBean.getUnionid();
                        url = url + "/0/''";
                        result = HttpUtils.get(url);
                        if (result != null) {
                            CommonBean<UserConfigRespBean> respBean = gson.fromJson(result, new TypeToken<CommonBean<UserConfigRespBean>>() {
                            }.getType());
                            if (respBean != null) {
                                // Success needs code 1000, a body, and a non-empty guid. A null
                                // reply, another code or a missing guid all fall through to the
                                // unregistered path below rather than to an error.
                                if (respBean.getH().getE() == 1000 && respBean.getB() != null &&
                                        StringUtil.isNotEmpty(respBean.getB().getGuid())) {
                                    postResult(handler, 1, respBean.getB());
                                    return;
                                }
                            }
                        }

                        //若未注册，则返回第三方用户信息
                        OAuthLoginBean oAuthLoginBean = new OAuthLoginBean();
                        // For an unregistered user the WeChat profile is still delivered through
                        // onSuccess, so onSuccess receives either a UserConfigRespBean (logged in)
                        // or an OAuthLoginBean (still needs registration), and callers must check
                        // the type.
                        oAuthLoginBean.setCity(wxBean.getCity());
                        oAuthLoginBean.setCountry(wxBean.getCountry());
                        oAuthLoginBean.setProvince(wxBean.getProvince());

                        oAuthLoginBean.setHeadImgUrl(wxBean.getHeadimgurl());
                        oAuthLoginBean.setNickName(wxBean.getNickname());
                        oAuthLoginBean.setSex(wxBean.getSex());
                        oAuthLoginBean.setOpenId(wxBean.getOpenid());//openid
                        oAuthLoginBean.setUnionId(wxBean.getUnionid());
                        // The stored device id goes with the profile so that a later registration
                        // can send it.
                        oAuthLoginBean.setDeviceId(PrefsStore.getDeviceId(context));//deviceid

                        postResult(handler, 1, oAuthLoginBean);
                        return;
                    }
                } catch (Exception e) {
                    CrashHandler.getInstance().logCrash(e);
                    e.printStackTrace();
                }

                // Reached only when the WeChat reply is null or an exception was thrown; the error
                // code is always -1.
                postResult(handler, 0, -1);
            }
        }).start();
    }

    /**
     * 第三方授权登陆
     */
    public static void oauthLogin(final Context context, final String openId,
                                  final String avatar, final String nickName,
                                  final int gender,
                                  final ApiCallback callback) {
        // Same Handler bridge as wxLogin: it needs a Looper on the calling thread and unboxes an
        // Integer for errors.
        final Handler handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if (callback != null) {
                    if (msg.what == 0) {
                        callback.onError((int) msg.obj);
                    } else if (msg.what == 1) {
                        callback.onSuccess(msg.obj);
                    }
                }
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();

                try {
                    // The caller's openId goes straight into the lookup, with 1 as the next path
                    // segment.
                    String url = "https://203.0.113.10/RegistLogin/oauthLogin/" + openId;
                    url = url + "/1/''";
                    String result = HttpUtils.get(url);
                    // A null reply or any non-success result is treated as not registered, so this
                    // path reports success with an OAuthLoginBean even when the server gave no
                    // answer.
                    if (result != null) {
                        CommonBean<UserConfigRespBean> respBean = gson.fromJson(result, new TypeToken<CommonBean<UserConfigRespBean>>() {
                        }.getType());
                        if (respBean != null) {
                            if (respBean.getH().getE() == 1000 && respBean.getB() != null &&
                                    StringUtil.isNotEmpty(respBean.getB().getGuid())) {
                                postResult(handler, 1, respBean.getB());
                                return;
                            }
                        }
                    }

                    //若未注册，则返回第三方用户信息
                    OAuthLoginBean oAuthLoginBean = new OAuthLoginBean();

                    oAuthLoginBean.setHeadImgUrl(avatar);
                    oAuthLoginBean.setNickName(nickName);
                    oAuthLoginBean.setSex(gender);
                    oAuthLoginBean.setOpenId(openId);//openid
                    // loginTp 1 is later copied into BindModel tp by loginAndBindOAuth. No unionId
                    // or location fields are set on this path.
                    oAuthLoginBean.setLoginTp(1);

                    oAuthLoginBean.setDeviceId(PrefsStore.getDeviceId(context));//deviceid

                    postResult(handler, 1, oAuthLoginBean);
                    return;
                } catch (Exception e) {
                    CrashHandler.getInstance().logCrash(e);
                    e.printStackTrace();
                }

                // Only an exception reaches this point, since both branches above return.
                postResult(handler, 0, -1);
            }
        }).start();
    }

    /**
     * 绑定微信
     */
    public static void bindWeixin(final Context context, final Map<String, String> params,
                                  final ApiCallback<Integer> callback) {
        // Same Handler bridge, but success is cast to Integer, so every what-1 message from this
        // method must carry the Integer body of the bind reply.
        final Handler handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if (callback != null) {
                    if (msg.what == 0) {
                        callback.onError((int) msg.obj);
                    } else if (msg.what == 1) {
                        callback.onSuccess((Integer) msg.obj);
                    }
                }
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();

                try {
                    String url = "https://api.weixin.qq.com/sns/userinfo?access_token=";
                    url = url + params.get("access_token");
                    url = url + "&openid=";
                    url = url + params.get("openid");
                    String result = HttpUtils.get(url);
                    if (result != null) {
                        // Unlike wxLogin there is no openid check. A null parse result throws on
                        // the next lines inside the try and ends as error -1.
                        WxRespLoginBean wxBean = gson.fromJson(result, WxRespLoginBean.class);
                        BindModel bindModel = new BindModel();
                        bindModel.setAvatar(wxBean.getHeadimgurl());
                        bindModel.setNickName(wxBean.getNickname());
                        bindModel.setGender(wxBean.getSex());
                        bindModel.setOpenId(wxBean.getOpenid());
                        bindModel.setUnionId(wxBean.getUnionid());

                        // The current session's key and guid come from PrefsStore, so the user
                        // must already be logged in. tp 0 here and tp 1 in bindOAuth tell the two
                        // bind paths apart on the same endpoint.
                        bindModel.setKey(PrefsStore.getKey(context));
                        bindModel.setUguid(PrefsStore.getGuid(context));
                        bindModel.setTp(0);

                        String jsonData = gson.toJson(bindModel);
                        url = "https://203.0.113.10/RegistLogin/BindOauth";
                        result = HttpUtils.post(url, jsonData);
                        CommonBean<Integer> respBean = gson.fromJson(result, new TypeToken<CommonBean<Integer>>() {
                        }.getType());
                        if (respBean != null) {
                            if (respBean.getH().getE() == 1000 && respBean.getB() != null) {
                                // The unionId is saved only after a confirmed bind, so a failed
                                // bind leaves the stored value as it was.
                                PrefsStore.saveUnionId(bindModel.getUnionId(), context);
                                postResult(handler, 1, respBean.getB());
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashHandler.getInstance().logCrash(e);
                }

                // Every failure, including a server error code, reaches the callback as -1; the
                // server's code is not passed on here.
                postResult(handler, 0, -1);
            }
        }).start();
    }

    /**
     * 绑定第三方
     */
    public static void bindOAuth(final Context context, final String openId,
                                 final String avatar, final String nickName,
                                 final int gender,
                                 final ApiCallback<Integer> callback) {
        // Same Integer-typed Handler bridge as bindWeixin; it must be created on a Looper thread.
        final Handler handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if (callback != null) {
                    if (msg.what == 0) {
                        callback.onError((int) msg.obj);
                    } else if (msg.what == 1) {
                        callback.onSuccess((Integer) msg.obj);
                    }
                }
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                try {
                    // The bind fields come only from the caller's arguments, with no WeChat
                    // profile fetch and no unionId.
                    BindModel bindModel = new BindModel();
                    bindModel.setAvatar(avatar);
                    bindModel.setNickName(nickName);
                    bindModel.setGender(gender);
                    bindModel.setOpenId(openId);

                    bindModel.setKey(PrefsStore.getKey(context));
                    bindModel.setUguid(PrefsStore.getGuid(context));
                    bindModel.setTp(1);

                    String jsonData = gson.toJson(bindModel);
                    String url = "https://203.0.113.10/RegistLogin/BindOauth";
                    String result = HttpUtils.post(url, jsonData);
                    CommonBean<Integer> respBean = gson.fromJson(result, new TypeToken<CommonBean<Integer>>() {
                    }.getType());
                    if (respBean != null) {
                        if (respBean.getH().getE() == 1000 && respBean.getB() != null) {
                            // This path saves the openId, while bindWeixin saves the unionId.
                            PrefsStore.saveOpenid(bindModel.getOpenId(), context);
                            postResult(handler, 1, respBean.getB());
                            return;
                        }
                    }
                } catch (Exception e) {
                    CrashHandler.getInstance().logCrash(e);
                    e.printStackTrace();
                }

                // A null reply, a non-1000 code, a null body or an exception all end here as -1.
                postResult(handler, 0, -1);
            }
        }).start();
    }

    /**
     * 注册并绑定第三方
     */
    public static void loginAndBindOAuth(final Context context,
                                         final String phone, final String vcode,
                                         final OAuthLoginBean oAuthLoginBean,
                                         final ApiCallback<Integer> callback) {
        // Same Integer-typed Handler bridge; onSuccess gets the bind reply's body.
        final Handler handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if (callback != null) {
                    if (msg.what == 0) {
                        callback.onError((int) msg.obj);
                    } else if (msg.what == 1) {
                        callback.onSuccess((Integer) msg.obj);
                    }
                }
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                try {
                    // Calls register synchronously on this worker thread, with a null password
                    // (left out of the JSON) and regTp 0. The result is a UserConfigRespBean, an
                    // Integer code, or null.
                    Object registerResult = AccountClient.register(phone, null, vcode, 0, context);
                    if (registerResult instanceof UserConfigRespBean) {
                        UserConfigRespBean userConfigRespBean = (UserConfigRespBean) registerResult;
                        // The new account's config is saved before binding, and savePatternPwd is
                        // then called with null, so the local session changes even if the bind
                        // below fails.
                        PrefsStore.saveUserConfig(userConfigRespBean, context);
                        PrefsStore.savePatternPwd(null, context);

                        BindModel bindModel = new BindModel();
                        bindModel.setAvatar(oAuthLoginBean.getHeadImgUrl());
                        bindModel.setNickName(oAuthLoginBean.getNickName());
                        bindModel.setGender(oAuthLoginBean.getSex());
                        bindModel.setOpenId(oAuthLoginBean.getOpenId());
                        bindModel.setUnionId(oAuthLoginBean.getUnionId());

                        // The key and guid come straight from the registration reply instead of
                        // being read back from PrefsStore.
                        bindModel.setKey(userConfigRespBean.getKey());
                        bindModel.setUguid(userConfigRespBean.getGuid());
                        // tp comes from the OAuthLoginBean: a bean built by oauthLogin carries
                        // loginTp 1, which matches bindOAuth's tp, while wxLogin's bean never
                        // calls setLoginTp.
                        bindModel.setTp(oAuthLoginBean.getLoginTp());

                        String jsonData = gson.toJson(bindModel);
                        String url = "https://203.0.113.10/RegistLogin/BindOauth";
                        String result = HttpUtils.post(url, jsonData);
                        CommonBean<Integer> respBean = gson.fromJson(result, new TypeToken<CommonBean<Integer>>() {
                        }.getType());
                        if (respBean != null) {
                            if (respBean.getH().getE() == 1000 && respBean.getB() != null) {
                                // Both ids are saved. For a bean built by oauthLogin, no unionId
                                // was ever set.
                                PrefsStore.saveUnionId(bindModel.getUnionId(), context);
                                PrefsStore.saveOpenid(bindModel.getOpenId(), context);
                                postResult(handler, 1, respBean.getB());
                                return;
                            } else {
                                // Unlike bindWeixin, the server's own error code is forwarded; for
                                // example, a header code of 1002 reaches onError as 1002.
                                postResult(handler, 0, respBean.getH().getE());
                                return;
                            }
                        }
                    } else if (registerResult instanceof Integer) {
                        // register's Integer result is the server's code and is forwarded
                        // unchanged.
                        postResult(handler, 0, registerResult);
                        return;
                    }
                } catch (Exception e) {
                    CrashHandler.getInstance().logCrash(e);
                    e.printStackTrace();
                }

                // Reached when register returned null, the bind reply parsed to null, or an
                // exception was thrown.
                postResult(handler, 0, -1);
            }
        }).start();
    }
}
