/*
 * Wraps the app's account and payment HTTP endpoints as static calls that each run their request
 * on a new background thread and report back through an ApiCallback. Each method builds a Handler
 * on the calling thread and then starts a thread. That thread assembles a URL or JSON body, mostly
 * from the guid and key held in PrefsStore, sends it through HttpUtils as a GET or a POST, parses
 * the reply into a CommonBean with Gson, and hands the outcome to postResult. The Handler turns
 * message code 0 into onError with an integer code, 1 into onSuccess and, where handled, 2 into
 * onStart. A header code of 1000 is the only success value, and an empty reply or any thrown
 * exception ends as the error code -1.
 */
package com.elriza.showchat.account;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Model.AliPayModel.PayResult;
import com.elriza.showchat.Model.AliPayModel.RespAliPaySignModel;
import com.elriza.showchat.Model.HttpModel.ChargeMoneyModel;
import com.elriza.showchat.Model.HttpModel.CommonBean;
import com.elriza.showchat.Model.HttpModel.LotteryCallBackModel;
import com.elriza.showchat.Model.HttpModel.LotteryModel;
import com.elriza.showchat.Model.HttpModel.MoneyDetailPostModel;
import com.elriza.showchat.Model.HttpModel.SaveUnitPriceModel;
import com.elriza.showchat.Model.HttpModel.UserUnitPriceModel;
import com.elriza.showchat.Model.UIModel.AliAccountInfoModel;
import com.elriza.showchat.Model.UIModel.DrawMoneyModel;
import com.elriza.showchat.Model.UIModel.MoneyDetialModel;
import com.elriza.showchat.Model.UIModel.ReqAliPayModel;
import com.elriza.showchat.Model.UIModel.RewardPriceModel;
import com.elriza.showchat.config.JsonMediaType;
import com.elriza.showchat.util.AlipayUtils;
import com.elriza.showchat.util.HttpUtils;
import com.elriza.showchat.util.PrefsStore;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.crash.CrashHandler;

import java.util.List;

/**
 * Has no fields of its own. Each call creates its own Handler and thread, so concurrent calls
 * share nothing inside this class.
 */
public class WalletApi implements JsonMediaType {

    /**
     * 获取余额
     */
    public static void getAccountPrice(final Context context, final ApiCallback<String> callback) {
        // Built with the no-argument constructor, so it binds to the calling thread's Looper.
        // Callers must be on a thread that has one, such as the main thread, or construction
        // throws. All callbacks then run on that thread.
        final Handler handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                // super runs the default handleMessage first. After that the callback sees only
                // codes 0 and 1 here, and any other code is ignored.
                super.dispatchMessage(msg);
                if (callback != null) {
                    if (msg.what == 0) {
                        // In this method the code 0 payload is always an Integer. It is either the
                        // server's header code or -1 when no usable reply arrived.
                        callback.onError((Integer) msg.obj);
                    } else if (msg.what == 1) {
                        callback.onSuccess((String) msg.obj);
                    }
                }
            }
        };
        // Keeps network I/O off the calling thread. The thread is neither stored nor cancellable,
        // so once started it runs to completion and the callback still fires.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Guid and key are appended as raw path segments, in that order, without any
                // encoding.
                String url = "http://api.app.example/account/price/" + PrefsStore.getGuid(context) + "/" + PrefsStore.getKey(context);
                try {
                    String reString = HttpUtils.get(url);
                    // A null or empty reply skips parsing and falls through to the -1 error at the
                    // end.
                    if (StringUtil.isNotEmpty(reString)) {
                        // The TypeToken keeps the generic type, so Gson parses the body field as a
                        // String rather than an untyped Object.
                        CommonBean<String> baseModel = new Gson().fromJson(reString, new TypeToken<CommonBean<String>>() {
                        }.getType());
                        // Success needs a header, a code of exactly 1000 and a non-null body. For
                        // example, header code 1003 reaches onError as 1003, while 1000 with no
                        // body reaches onError carrying 1000.
                        if (baseModel != null && baseModel.getH() != null && baseModel.getH().getE() == 1000 && baseModel.getB() != null) {
                            postResult(handler, 1, baseModel.getB());
                        } else {
                            postResult(handler, 0, baseModel == null ? -1 : baseModel.getH().getE());
                        }
                        // Returning here keeps to one result message per call. Without it, the -1
                        // error below would also be posted after the real result.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // After logging, control falls through to the single -1 report. A network or
                    // parse exception therefore reaches the callback the same way an empty reply
                    // does.
                    CrashHandler.getInstance().logCrash(e);
                }
                postResult(handler, 0, -1);
            }
        }).start();
    }

    /**
     * 获取收益
     */
    public static void getIncome(final Context context, final ApiCallback<String> callback) {
        final Handler handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if (callback != null) {
                    if (msg.what == 0) {
                        callback.onError((Integer) msg.obj);
                    } else if (msg.what == 1) {
                        callback.onSuccess((String) msg.obj);
                    }
                }
            }
        };
        // Same flow as getAccountPrice but against the Income path. The body string is passed on
        // as the server sent it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "http://api.app.example/account/Income/" + PrefsStore.getGuid(context) + "/" + PrefsStore.getKey(context);
                try {
                    String reString = HttpUtils.get(url);
                    if (StringUtil.isNotEmpty(reString)) {
                        CommonBean<String> baseModel = new Gson().fromJson(reString, new TypeToken<CommonBean<String>>() {
                        }.getType());
                        // As in getAccountPrice, a 1000 reply without a body is reported as error
                        // 1000, not as success.
                        if (baseModel != null && baseModel.getH() != null && baseModel.getH().getE() == 1000 && baseModel.getB() != null) {
                            postResult(handler, 1, baseModel.getB());
                        } else {
                            postResult(handler, 0, baseModel == null ? -1 : baseModel.getH().getE());
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashHandler.getInstance().logCrash(e);
                }
                postResult(handler, 0, -1);
            }
        }).start();
    }

    /**
     * 兑换
     */
    public static void exchangeCoins(final Context context, final int amount, final ApiCallback<String> callback) {
        final Handler handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if (callback != null) {
                    if (msg.what == 0) {
                        callback.onError((Integer) msg.obj);
                    } else if (msg.what == 1) {
                        callback.onSuccess((String) msg.obj);
                    }
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // ReqAliPayModel is reused as the request body, carrying key, guid and the
                    // amount to exchange.
                    ReqAliPayModel model = new ReqAliPayModel();
                    model.setKey(PrefsStore.getKey(context));
                    model.setUguid(PrefsStore.getGuid(context));
                    model.setAmount(amount);
                    String reString = HttpUtils.post("http://api.app.example/account/exchange", new Gson().toJson(model));
                    if (StringUtil.isNotEmpty(reString)) {
                        // Parsed with the raw CommonBean class, so Gson has no declared type for
                        // the body and picks one from the JSON itself. The handler still casts the
                        // result to String.
                        CommonBean<String> baseModel = new Gson().fromJson(reString, CommonBean.class);
                        // Unlike getAccountPrice, a null body is accepted here, so onSuccess can
                        // receive null.
                        if (baseModel != null && baseModel.getH() != null && baseModel.getH().getE() == 1000) {
                            postResult(handler, 1, baseModel.getB());
                        } else {
                            postResult(handler, 0, baseModel == null ? -1 : baseModel.getH().getE());
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashHandler.getInstance().logCrash(e);
                }
                postResult(handler, 0, -1);
            }
        }).start();
    }

    /**
     * 获取支付宝账号信息
     */
    public static void getAliAccount(final Context context, final ApiCallback<AliAccountInfoModel> callback) {
        final Handler handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if (callback != null) {
                    if (msg.what == 0) {
                        callback.onError((Integer) msg.obj);
                    } else if (msg.what == 1) {
                        callback.onSuccess((AliAccountInfoModel) msg.obj);
                    }
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same guid-then-key path layout as the balance and income lookups.
                String url = "http://api.app.example/account/GetAliAccount/" + PrefsStore.getGuid(context) + "/" + PrefsStore.getKey(context);
                try {
                    String reString = HttpUtils.get(url);
                    if (StringUtil.isNotEmpty(reString)) {
                        // The TypeToken makes Gson build an AliAccountInfoModel for the body,
                        // which the handler casts back without conversion.
                        CommonBean<AliAccountInfoModel> baseModel = new Gson().fromJson(reString, new TypeToken<CommonBean<AliAccountInfoModel>>() {
                        }.getType());
                        // The body is not checked, so a 1000 reply without account data calls
                        // onSuccess with null.
                        if (baseModel != null && baseModel.getH() != null && baseModel.getH().getE() == 1000) {
                            postResult(handler, 1, baseModel.getB());
                        } else {
                            postResult(handler, 0, baseModel == null ? -1 : baseModel.getH().getE());
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashHandler.getInstance().logCrash(e);
                }
                postResult(handler, 0, -1);
            }
        }).start();
    }

    /**
     * 提现
     */
    public static void drawMoney(final DrawMoneyModel drawMoneySet, final Context context, final ApiCallback<Integer> callback) {
        // Besides error and success, this handler also maps code 2 to onStart.
        final Handler handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if (callback != null) {
                    if (msg.what == 0) {
                        callback.onError((Integer) msg.obj);
                    } else if (msg.what == 1) {
                        callback.onSuccess((Integer) msg.obj);
                    } else if (msg.what == 2) {
                        callback.onStart();
                    }
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Posted before the request starts, so onStart reaches the caller's thread ahead
                // of the final result. The 0 payload is never read.
                postResult(handler, 2, 0);
                try {
                    // The caller's DrawMoneyModel is serialized exactly as given. Nothing from
                    // PrefsStore is added here.
                    String reString = HttpUtils.post("http://api.app.example/account/draw", new Gson().toJson(drawMoneySet));
                    if (StringUtil.isNotEmpty(reString)) {
                        CommonBean<Float> baseModel = new Gson().fromJson(reString, new TypeToken<CommonBean<Float>>() {
                        }.getType());
                        if (baseModel != null && baseModel.getH() != null && baseModel.getH().getE() == 1000) {
                            // The parsed Float body is discarded and the constant 1000 is
                            // delivered instead, so onSuccess here only ever receives 1000.
                            postResult(handler, 1, 1000);
                        } else {
                            postResult(handler, 0, baseModel == null ? -1 : baseModel.getH().getE());
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashHandler.getInstance().logCrash(e);
                }
                postResult(handler, 0, -1);
            }
        }).start();
    }


    /**
     * 聊天计费
     */
    public static void charge(final String mguid, final String oguid, final int tp, final String chatGuid, final Context context, final ApiCallback<Integer> callback) {
        final Handler handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if (callback != null) {
                    if (msg.what == 0) {
                        callback.onError((Integer) msg.obj);
                    } else if (msg.what == 1) {
                        callback.onSuccess((Integer) msg.obj);
                    } else if (msg.what == 2) {
                        callback.onStart();
                    }
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Start notice comes first, as in drawMoney, so the caller can react before the
                // request goes out.
                postResult(handler, 2, 0);
                try {
                    ChargeMoneyModel model = new ChargeMoneyModel();
                    model.setMguid(mguid);
                    model.setOguid(oguid);
                    model.setTp(tp);
                    model.setChatGuid(chatGuid);
                    // The current time in epoch milliseconds is sent as a decimal string, not as a
                    // number.
                    model.setTimestamp(System.currentTimeMillis() + "");
                    // The key is the only value taken from PrefsStore. Both parties are identified
                    // by the mguid and oguid passed in.
                    model.setKey(PrefsStore.getKey(context));
                    String json = new Gson().toJson(model);
                    String reString = HttpUtils.post("http://api.app.example/account/charge", json);
                    if (StringUtil.isNotEmpty(reString)) {
                        CommonBean<Integer> baseModel = new Gson().fromJson(reString, new TypeToken<CommonBean<Integer>>() {
                        }.getType());
                        if (baseModel != null && baseModel.getH() != null && baseModel.getH().getE() == 1000) {
                            // The Integer body is forwarded as returned, including null.
                            postResult(handler, 1, baseModel.getB());
                        } else {
                            postResult(handler, 0, baseModel == null ? -1 : baseModel.getH().getE());
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashHandler.getInstance().logCrash(e);
                }
                postResult(handler, 0, -1);
            }
        }).start();
    }

    /**
     * 设置单价
     */
    public static void setUnitPrice(final String price, final Context context, final ApiCallback callback) {
        // callback is a raw ApiCallback, so onSuccess receives the body as a plain Object with no
        // cast.
        final Handler handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if (callback != null) {
                    if (msg.what == 0) {
                        callback.onError((Integer) msg.obj);
                    } else if (msg.what == 1) {
                        callback.onSuccess(msg.obj);
                    }
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Accepts only an integer string. "5" becomes 5 and is sent as 50 below. Text
                    // such as "5.5" or "" throws NumberFormatException, which the catch turns into
                    // error -1. Values above 214748364 overflow when multiplied by ten.
                    int priceInt = Integer.valueOf(price);
                    SaveUnitPriceModel model = new SaveUnitPriceModel();
                    model.setUguid(PrefsStore.getGuid(context));
                    //换算为服务端单位
                    model.setUnitPrice(priceInt * 10);
                    model.setKey(PrefsStore.getKey(context));

                    String json = new Gson().toJson(model);
                    String reString = HttpUtils.post("http://api.app.example/User/SetUnitPrice", json);
                    if (StringUtil.isNotEmpty(reString)) {
                        CommonBean<Integer> baseModel = new Gson().fromJson(reString, new TypeToken<CommonBean<Integer>>() {
                        }.getType());
                        if (baseModel != null && baseModel.getH() != null && baseModel.getH().getE() == 1000) {
                            // The Integer body is forwarded to onSuccess unchecked, so it may be
                            // null.
                            postResult(handler, 1, baseModel.getB());
                        } else {
                            postResult(handler, 0, baseModel == null ? -1 : baseModel.getH().getE());
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashHandler.getInstance().logCrash(e);
                }
                postResult(handler, 0, -1);
            }
        }).start();
    }

    /**
     * 获取当前用户的费用
     */
    public static void getUnitPrice(final Context context, final ApiCallback<UserUnitPriceModel> callback) {
        final Handler handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if (callback != null) {
                    if (msg.what == 0) {
                        callback.onError((Integer) msg.obj);
                    } else if (msg.what == 1) {
                        callback.onSuccess((UserUnitPriceModel) msg.obj);
                    } else if (msg.what == 2) {
                        callback.onStart();
                    }
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                // onStart is posted first, matching drawMoney and charge.
                postResult(handler, 2, 0);
                // Only the guid is sent, as a path segment. This lookup uses no key.
                String url = "http://api.app.example/User/GetUnitPrice/" + PrefsStore.getGuid(context);
                try {
                    String reString = HttpUtils.get(url);
                    if (StringUtil.isNotEmpty(reString)) {
                        // Gson builds a UserUnitPriceModel for the body through the TypeToken. On
                        // a 1000 reply it may be null.
                        CommonBean<UserUnitPriceModel> baseModel = new Gson().fromJson(reString, new TypeToken<CommonBean<UserUnitPriceModel>>() {
                        }.getType());
                        if (baseModel != null && baseModel.getH() != null && baseModel.getH().getE() == 1000) {
                            postResult(handler, 1, baseModel.getB());
                        } else {
                            postResult(handler, 0, baseModel == null ? -1 : baseModel.getH().getE());
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashHandler.getInstance().logCrash(e);
                }
                postResult(handler, 0, -1);
            }
        }).start();
    }

    /**
     * 获取资金流向
     */
    public static void getMoneyDetails(final int direction, final long boundary, final Context context, final int pageType, final ApiCallback<List<MoneyDetialModel>> callback) {
        final Handler handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if (callback != null) {
                    if (msg.what == 0) {
                        callback.onError((Integer) msg.obj);
                    } else if (msg.what == 1) {
                        // Unchecked cast. The list and its MoneyDetialModel elements come from the
                        // TypeToken used when parsing below.
                        callback.onSuccess((List<MoneyDetialModel>) msg.obj);
                    }
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                // pageType 1 selects the income detail endpoint, and any other value uses the
                // general detail endpoint. Both take the same body.
                String url = "http://api.app.example/account/detail";
                if (pageType == 1) {
                    url = "http://api.app.example/account/IncomeDetail";
                }
                try {
                    MoneyDetailPostModel model = new MoneyDetailPostModel();
                    // boundary and direction are forwarded unchanged for paging, and every request
                    // asks for a page of 20 records.
                    model.setBoundary(boundary);
                    model.setCount(20);
                    model.setDirection(direction);
                    model.setKey(PrefsStore.getKey(context));
                    model.setUguid(PrefsStore.getGuid(context));
                    String postJson = new Gson().toJson(model);
                    String reString = HttpUtils.post(url, postJson);
                    if (StringUtil.isNotEmpty(reString)) {
                        CommonBean<List<MoneyDetialModel>> baseModel = new Gson().fromJson(reString, new TypeToken<CommonBean<List<MoneyDetialModel>>>() {
                        }.getType());
                        if (baseModel != null && baseModel.getH() != null && baseModel.getH().getE() == 1000) {
                            // A 1000 reply is reported as success even when the list is null, so
                            // callers should expect null as well as an empty list.
                            postResult(handler, 1, baseModel.getB());
                        } else {
                            postResult(handler, 0, baseModel == null ? -1 : baseModel.getH().getE());
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashHandler.getInstance().logCrash(e);
                }
                postResult(handler, 0, -1);
            }
        }).start();
    }


    /**
     * Asks the server to sign a payment for the amount, then launches the Alipay flow with the
     * returned parameters and signature. The payment status is reported instead of the server
     * body. Unlike the other methods, it needs an Activity, which is also the context for the
     * PrefsStore reads.
     */
    public static void requestAliPaySign(final int amount, final Activity activity, final ApiCallback callback) {
        final Handler handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if (callback != null) {
                    if (msg.what == 0) {
                        callback.onError((Integer) msg.obj);
                    } else if (msg.what == 1) {
                        callback.onSuccess(msg.obj);
                    } else if (msg.what == 2) {
                        callback.onStart();
                    }
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                // onStart fires before the signing request. The Alipay step later runs on this
                // same background thread.
                postResult(handler, 2, 0);
                try {
                    ReqAliPayModel model = new ReqAliPayModel();
                    model.setKey(PrefsStore.getKey(activity));
                    model.setUguid(PrefsStore.getGuid(activity));
                    model.setAmount(amount);
                    String json = new Gson().toJson(model);

                    String reString = HttpUtils.post("http://api.app.example/account/Paysign", json);
                    if (StringUtil.isNotEmpty(reString)) {
                        CommonBean<RespAliPaySignModel> baseModel = new Gson().fromJson(reString, new TypeToken<CommonBean<RespAliPaySignModel>>() {
                        }.getType());
                        // Here a non-1000 header or a missing body is not reported with its code.
                        // It falls through to the generic -1 error.
                        if (baseModel != null && baseModel.getH() != null && baseModel.getH().getE() == 1000 && baseModel.getB() != null) {
                            // The parameter string and signature from the signed body go to
                            // AlipayUtils.pay2 together with the Activity. Its returned string is
                            // the only input to PayResult below, and an empty return falls through
                            // to -1.
                            String evokeAlipay = AlipayUtils.pay2(baseModel.getB().getAliPayParameter(), baseModel.getB().getSign(), activity);
                            if (StringUtil.isNotEmpty(evokeAlipay)) {
                                PayResult payResult = new PayResult(evokeAlipay);
                                String resultStatus = payResult.getResultStatus();
                                // "9000" 表示支付成功,其余状态码作为错误码返回
                                if (resultStatus != null && resultStatus.equals("9000")) {
                                    // Success delivers Boolean true rather than any server body,
                                    // so callers must not cast it to the sign model.
                                    postResult(handler, 1, true);
                                } else {
                                    // A non-success status is sent as its integer value, so "1234"
                                    // becomes 1234. A null or non-numeric status throws here, and
                                    // the catch reports it as -1.
                                    int resultStatusInt = Integer.valueOf(resultStatus);
                                    postResult(handler, 0, resultStatusInt);
                                }
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashHandler.getInstance().logCrash(e);
                }
                postResult(handler, 0, -1);
            }
        }).start();
    }

    public static void reward(final String vguid, final int amount, final Context context, final ApiCallback<Integer> callback) {
        final Handler handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if (callback != null) {
                    if (msg.what == 0) {
                        callback.onError((Integer) msg.obj);
                    } else if (msg.what == 1) {
                        callback.onSuccess((Integer) msg.obj);
                    } else if (msg.what == 2) {
                        callback.onStart();
                    }
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Start is posted with a null payload, which onStart never reads.
                postResult(handler, 2, null);
                try {
                    RewardPriceModel rewardPriceModel = new RewardPriceModel();
                    rewardPriceModel.setAmount(amount);
                    rewardPriceModel.setKey(PrefsStore.getKey(context));
                    rewardPriceModel.setUguid(PrefsStore.getGuid(context));
                    // vguid is passed through as given, next to the user's guid and key from
                    // PrefsStore. The body goes to the video reward endpoint.
                    rewardPriceModel.setVguid(vguid);
                    String reString = HttpUtils.post("http://api.app.example/video/Reward", new Gson().toJson(rewardPriceModel));
                    if (StringUtil.isNotEmpty(reString)) {
                        CommonBean<Integer> commonBean = new Gson().fromJson(reString, new TypeToken<CommonBean<Integer>>() {
                        }.getType());
                        if (commonBean != null && commonBean.getH() != null && commonBean.getH().getE() == 1000) {
                            // The Integer body is forwarded unchecked and may be null.
                            postResult(handler, 1, commonBean.getB());
                        } else {
                            postResult(handler, 0, commonBean == null ? -1 : commonBean.getH().getE());
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashHandler.getInstance().logCrash(e);
                }
                postResult(handler, 0, -1);
            }
        }).start();
    }


    public static void drawLottery(final String videoGuid, final Context context, final ApiCallback<LotteryCallBackModel> callback) {
        final Handler handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if (callback != null) {
                    if (msg.what == 0) {
                        callback.onError((Integer) msg.obj);
                    } else if (msg.what == 1) {
                        callback.onSuccess((LotteryCallBackModel) msg.obj);
                    } else if (msg.what == 2) {
                        callback.onStart();
                    }
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same null start payload as reward.
                postResult(handler, 2, null);
                try {
                    LotteryModel lotteryModel = new LotteryModel();
                    lotteryModel.setVideoGuid(videoGuid);
                    lotteryModel.setUguid(PrefsStore.getGuid(context));
                    lotteryModel.setKey(PrefsStore.getKey(context));

                    // The body carries the video guid plus the user's guid and key, and is posted
                    // to the redpacket lottery endpoint.
                    String reString = HttpUtils.post("http://api.app.example/redpacket/lottery", new Gson().toJson(lotteryModel));
                    if (StringUtil.isNotEmpty(reString)) {
                        CommonBean<LotteryCallBackModel> commonBean = new Gson().fromJson(reString, new TypeToken<CommonBean<LotteryCallBackModel>>() {
                        }.getType());
                        if (commonBean != null && commonBean.getH() != null && commonBean.getH().getE() == 1000) {
                            // The LotteryCallBackModel is delivered as Gson built it. It may be
                            // null on a 1000 reply.
                            postResult(handler, 1, commonBean.getB());
                        } else {
                            postResult(handler, 0, commonBean == null ? -1 : commonBean.getH().getE());
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashHandler.getInstance().logCrash(e);
                }
                postResult(handler, 0, -1);
            }
        }).start();
    }

    /**
     * Single exit for every outcome, so callbacks run on the handler's thread and never on the
     * worker. what selects the callback (0 error, 1 success, 2 start) and obj is its payload.
     * Message.obtain takes a message from the shared pool instead of allocating one.
     */
    private static void postResult(Handler handler, int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        // Queues the message for the handler's Looper. If that Looper has already quit, the
        // message is dropped and the callback never runs.
        handler.sendMessage(msg);
    }
}
