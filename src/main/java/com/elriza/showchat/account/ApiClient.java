/*
 * Static helpers that run account, notification, report and filter work off the calling thread and
 * report back through callbacks. Each public method builds a Handler on the calling thread, starts
 * a new worker thread, and has the worker post integer-coded messages through postMessage, which
 * the Handler turns into onStart, onSuccess, onError or onRetry calls on the caller's thread.
 * Workers read the user's guid and key from PrefsStore, call the HTTP API through HttpUtils, parse
 * the JSON envelope with Gson, and read or write local data through ChatDao. In most methods a
 * response counts as success only when the header code getE() equals 1000.
 */
package com.elriza.showchat.account;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Listener.ExtendedApiCallback;
import com.elriza.showchat.Listener.ProgressListener;
import com.elriza.showchat.Model.AliYunOss.AliOssModel;
import com.elriza.showchat.Model.HttpModel.CommonBean;
import com.elriza.showchat.Model.HttpModel.NotifyModel;
import com.elriza.showchat.Model.HttpModel.UserInfoSaveModel;
import com.elriza.showchat.Model.UIModel.BlockVideoModel;
import com.elriza.showchat.Model.UIModel.ReportModel;
import com.elriza.showchat.Model.UIModel.UserInfoModel;
import com.elriza.showchat.config.JsonMediaType;
import com.elriza.showchat.database.ChatDao;
import com.elriza.showchat.util.HttpUtils;
import com.elriza.showchat.util.LogUtils;
import com.elriza.showchat.util.PrefsStore;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.UuidUtils;
import com.elriza.showchat.util.crash.CrashHandler;

import java.util.List;

/**
 * Holds no state: every call creates its own Handler, thread and Gson, so concurrent calls share
 * nothing held in this class.
 */
public class ApiClient implements JsonMediaType {
	public static void saveUserInfo(final UserInfoModel userInfo, final Context context,
			final ApiCallback callback) {
		// The no-argument Handler binds to the Looper of the thread that calls saveUserInfo, so
		// that thread must have a Looper, such as the main thread, or the constructor throws; the
		// callbacks then run on that thread.
		final Handler handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);

				if (callback != null) {
					// what 0 carries an Integer error code, 1 the result and 2 nothing, so the
					// casts here match what the worker posts.
					if (msg.what == 0)
						callback.onError((Integer) msg.obj);
					else if (msg.what == 1)
						callback.onSuccess(msg.obj);
					else if (msg.what == 2)
						callback.onStart();
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				// onStart is posted before any work, so the caller sees it first; messages sent
				// from one thread reach the Handler in the order they were sent.
				postMessage(handler, 2, null);
				userInfo.setUserGuid(PrefsStore.getGuid(context));
				// The local copy is updated before the network call, so the edit stays in ChatDao
				// even when the upload fails; markUserInfoSynced below runs only after the server
				// accepts it.
				ChatDao.updateUserInfo(userInfo);
				try {
					UserInfoSaveModel um = new UserInfoSaveModel();
					um.setAvatar(userInfo.getUserAvatar());
					um.setGender(userInfo.getSex());
					um.setNickName(userInfo.getUserName());
					um.setSignature(userInfo.getUserSignature());
					um.setUguid(PrefsStore.getGuid(context));
					um.setKey(PrefsStore.getKey(context));
					Gson gson = new Gson();
					String json = gson.toJson(um);
					String res = HttpUtils.post("http://api.service.example/User/SaveInfo", json);
					if (StringUtil.isNotEmpty(res)) {
						CommonBean<String> bean = gson.fromJson(res, CommonBean.class);
						// A header code of 1000 is the success value used throughout this class.
						if (bean != null && bean.getH() != null
								&& bean.getH().getE() == 1000) {
							ChatDao.markUserInfoSynced(userInfo);
							postMessage(handler, 1, null);
							return;
						} else {
							// Any other header code is passed on as is, e.g. a code of 9000 gives
							// onError(9000); -1 stands for a body that did not parse.
							postMessage(handler, 0, bean == null ? -1 : bean
									.getH().getE());
							return;
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					CrashHandler.getInstance().logCrash(ex);
				}
				// Reached on an empty response or an exception, both reported as onError(-1).
				postMessage(handler, 0, -1);
			}
		}).start();

	}

	public static void getUserInfo(final String userGuid, final Context context,
			final boolean forceRemote, final ApiCallback<UserInfoModel> callback) {
		final Handler handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				if (callback != null) {
					if (msg.what == 0)
						callback.onError((Integer) msg.obj);
					else if (msg.what == 1)
						callback.onSuccess((UserInfoModel) msg.obj);
					else if (msg.what == 2)
						callback.onStart();
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				postMessage(handler, 2, null);
				// Unless forceRemote is set, a row already in ChatDao answers at once and no
				// request is made.
				if (!forceRemote) {
					UserInfoModel userInfo = ChatDao.findUserInfo(userGuid);
					if (userInfo != null) {
						postMessage(handler, 1, userInfo);
						return;
					}
				}

				String url = "http://api.service.example/User/GetInfo/" + userGuid;

				try {
					String res = HttpUtils.get(url);
					if (StringUtil.isNotEmpty(res)) {
						Gson gson = new Gson();
						CommonBean<UserInfoModel> bean = gson.fromJson(res,
								new TypeToken<CommonBean<UserInfoModel>>() {
								}.getType());
						if (bean != null && bean.getH() != null
								&& bean.getH().getE() == 1000) {
							// A successful fetch refreshes the local row before the same object is
							// handed to the callback.
							ChatDao.saveUserInfo(bean.getB(), context);
							postMessage(handler, 1, bean.getB());
							return;
						}
					}

					// On an empty body or a non-1000 code, a cached row is still preferred over an
					// error; with forceRemote set, this is the first point where the cache is
					// read.
					UserInfoModel userInfo = ChatDao.findUserInfo(userGuid);
					if (userInfo != null) {
						postMessage(handler, 1, userInfo);
						return;
					} else {
						postMessage(handler, 0, -1);
					}
				} catch (Exception ex) {
					// An exception skips the cache fallback and goes straight to onError(-1).
					ex.printStackTrace();
					CrashHandler.getInstance().logCrash(ex);
					postMessage(handler, 0, -1);
				}
			}
		}).start();

	}

	public static void uploadImage(final String uri, final Context context,
			final ExtendedApiCallback<String> callback) {
		// Unlike the other handlers, this one also maps what 3 to onRetry, which here carries
		// upload progress as a whole percentage.
		final Handler handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				if (callback != null) {
					if (msg.what == 0)
						callback.onError((Integer) msg.obj);
					else if (msg.what == 1)
						callback.onSuccess((String) msg.obj);
					else if (msg.what == 2)
						callback.onStart();
					else if (msg.what == 3)
						callback.onRetry((Integer) msg.obj);
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				postMessage(handler, 2, null);
				try {
					// Without a stored guid, the upload is refused with -1 before the storage
					// config is read.
					if (!StringUtil.isNotEmpty(PrefsStore.getGuid(context))) {
						postMessage(handler, 0, -1);
						return;
					}

					// The bucket and credentials come from the OSS config saved in PrefsStore; a
					// null config ends the call with -1.
					AliOssModel ossConfig = PrefsStore.getAliOssConfig(context);
					if (ossConfig == null) {
						postMessage(handler, 0, -1);
						return;
					}

					// The object key is the value of UuidUtils.randomUuidLong() with .jpg
					// appended; the local uri plays no part in it.
					String key = UuidUtils.randomUuidLong() + ".jpg";

					String imageUrl = OssUploader.uploadFile(ossConfig.getImageBucket(),
							key, uri, ossConfig, new ProgressListener() {
								@Override
								public void onProgress(float progress) {
									// The progress fraction is scaled and truncated, e.g. 0.456
									// gives 45, and arrives at the caller through onRetry.
									postMessage(handler, 3, (int)(progress * 100));
								}
							});

					// A URL that StringUtil.isNotEmpty rejects falls through to onError(-1).
					if (StringUtil.isNotEmpty(imageUrl)) {
						postMessage(handler, 1, imageUrl);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					CrashHandler.getInstance().logCrash(e);
				}
				postMessage(handler, 0, -1);
			}
		}).start();
	}

	public static void getUserGuid(final String identifier, final Context context,
			final ApiCallback<String> callback) {
		final Handler handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				if (callback != null) {
					if (msg.what == 0)
						callback.onError((Integer) msg.obj);
					else if (msg.what == 1)
						callback.onSuccess((String) msg.obj);
					else if (msg.what == 2)
						callback.onStart();
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				postMessage(handler, 2, null);
				// Uri.encode percent-encodes the identifier, so characters such as / or spaces
				// stay inside one path segment; the caller's own guid and key follow as further
				// segments.
				String url = "http://api.service.example/User/GetGuid/" + Uri.encode(identifier)
						+ "/" + PrefsStore.getGuid(context)
						+ "/" + PrefsStore.getKey(context);

				try {
					String res = HttpUtils.get(url);
					if (StringUtil.isNotEmpty(res)) {
						Gson gson = new Gson();
						CommonBean<String> bean = gson.fromJson(res,
								new TypeToken<CommonBean<String>>() {
								}.getType());
						if (bean != null && bean.getH() != null
								&& bean.getH().getE() == 1000) {
							// On success the body is the looked-up string, passed through
							// unchanged.
							postMessage(handler, 1, bean.getB());
							return;
						}
					}

				} catch (Exception ex) {
					ex.printStackTrace();
					CrashHandler.getInstance().logCrash(ex);
				}
				postMessage(handler, 0, -1);
			}
		}).start();

	}

	public static void checkLogin(final Context context, final ApiCallback<Boolean> callback) {
		final Handler handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				if (callback != null) {
					if (msg.what == 0)
						callback.onError((Integer) msg.obj);
					else if (msg.what == 1)
						callback.onSuccess((Boolean) msg.obj);
					else if (msg.what == 2)
						callback.onStart();
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				// With no stored guid or key, the worker ends without posting anything, so the
				// callback gets neither onStart nor a result.
				if (StringUtil.isNotEmpty(PrefsStore.getGuid(context))
						&& StringUtil.isNotEmpty(PrefsStore.getKey(context))) {

					postMessage(handler, 2, null);
					String url = "http://api.service.example/User/CheckKey/"
							+ PrefsStore.getGuid(context) + "/"
							+ PrefsStore.getKey(context);

					try {
						String res = HttpUtils.get(url);
						if (StringUtil.isNotEmpty(res)) {
							Gson gson = new Gson();
							CommonBean<String> bean = gson.fromJson(res,
									new TypeToken<CommonBean<String>>() {
									}.getType());
							if (bean != null && bean.getH() != null) {
								// Only code 9000 yields onSuccess(false), and the raw response is
								// logged with the current time under Logout; every other header
								// code, 1000 or not, yields onSuccess(true).
								if (bean.getH().getE() == 9000) {
									postMessage(handler, 1, false);
									LogUtils.saveLog("SingleLogin: " + res + " Time:"
											+ System.currentTimeMillis() + "\n",
											"Logout", context);
								} else {
									postMessage(handler, 1, true);
								}
								return;
							}

						}

					} catch (Exception ex) {
						ex.printStackTrace();
						CrashHandler.getInstance().logCrash(ex);
					}
					// onError(-1) comes only from an empty body, a missing header or an exception,
					// never from the 9000 case above.
					postMessage(handler, 0, -1);
				}
			}
		}).start();
	}

	public static void getNotifications(final int page, final Context context,
			final ApiCallback<List<NotifyModel>> callback) {
		final Handler handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				if (callback != null) {
					if (msg.what == 0)
						callback.onError((Integer) msg.obj);
					else if (msg.what == 1)
						callback.onSuccess((List<NotifyModel>) msg.obj);
					else if (msg.what == 2)
						callback.onStart();
				}
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				// A stored guid is required; without one nothing is posted at all.
				if (StringUtil.isNotEmpty(PrefsStore.getGuid(context))) {
					postMessage(handler, 2, null);
					try {
						// Reads one page from the local store only; no request is made.
						List<NotifyModel> list = ChatDao.getNotifies(page, context);
						// An empty page is reported as onError(-1), so a caller paging past the
						// end sees an error rather than an empty list.
						if (list != null && list.size() > 0) {
							postMessage( handler,1, list);
							return;
						}

					} catch (Exception ex) {
						ex.printStackTrace();
						CrashHandler.getInstance().logCrash(ex);
					}
					postMessage(handler, 0, -1);
				}
			}
		}).start();
	}

	public static void fetchNotices(final Context context,
			final ApiCallback<List<NotifyModel>> callback) {
		
		final Handler handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				if (callback != null) {
					if (msg.what == 0)
						callback.onError((Integer) msg.obj);
					else if (msg.what == 1)
						callback.onSuccess((List<NotifyModel>) msg.obj);
					else if (msg.what == 2)
						callback.onStart();
				}
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				if (StringUtil.isNotEmpty(PrefsStore.getGuid(context))) {
					postMessage(handler, 2, null);

					// The caller's guid and key form the path; nothing is sent unless the guid
					// check above passed.
					String url = "http://api.service.example/notice/GetNotice/" + PrefsStore.getGuid(context)
							+ "/" + PrefsStore.getKey(context);
					try {
						String res = HttpUtils.get(url);
						if (StringUtil.isNotEmpty(res)) {
							Gson gson = new Gson();
							CommonBean<List<NotifyModel>> bean = gson.fromJson(res,
									new TypeToken<CommonBean<List<NotifyModel>>>() {
									}.getType());
							if (bean != null && bean.getH() != null) {
								if (bean.getH().getE() == 1000) {

									// Fetched notices are saved into the local store first; a null
									// or empty body skips the save but still counts as success.
									if (bean.getB() != null
											&& bean.getB().size() > 0) {
										ChatDao.saveNotifies(bean.getB(),
												context);
									}

									// On success the result is page 0 read back from ChatDao, so
									// it also holds notices stored earlier and may be empty
									// without being an error, unlike getNotifications.
									List<NotifyModel> list = ChatDao.getNotifies(
											0, context);
									postMessage( handler, 1, list);
									return;
								}
							}

						}

					} catch (Exception ex) {
						ex.printStackTrace();
						CrashHandler.getInstance().logCrash(ex);
					}
					postMessage(handler, 0, -1);
				}
			}
		}).start();
	}

	public static void reportVideo(final Context context, final String videoGuid,
			final String reportType, final ApiCallback callback) {
		final Handler handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				if (callback != null) {
					if (msg.what == 0)
						callback.onError((Integer) msg.obj);
					else if (msg.what == 1)
						callback.onSuccess(msg.obj);
					else if (msg.what == 2)
						callback.onStart();
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (StringUtil.isNotEmpty(PrefsStore.getGuid(context))) {
					postMessage(handler, 2, null);
					try {
						// The report body combines the caller's guid and key with the video guid
						// and the reportType string exactly as given.
						ReportModel rm = new ReportModel();
						rm.setKey(PrefsStore.getKey(context));
						rm.setUguid(PrefsStore.getGuid(context));
						rm.setRpType(reportType);
						rm.setVideoGuid(videoGuid);

						Gson gson = new Gson();
						String json = gson.toJson(rm);

						String res = HttpUtils.post("http://api.service.example/app/Report", json);
						if (StringUtil.isNotEmpty(res)) {
							CommonBean<String> bean = gson.fromJson(res,
									CommonBean.class);
							if (bean != null && bean.getH() != null) {
								if (bean.getH().getE() == 1000) {
									// Success carries no payload; onSuccess receives null.
									postMessage(handler, 1, null);
									return;
								}
							}
						}

					} catch (Exception ex) {
						ex.printStackTrace();
						CrashHandler.getInstance().logCrash(ex);
					}
					postMessage(handler, 0, -1);
				}
			}
		}).start();
	}

	public static void filterVideo(final Context context, final String filterGuid,
			final int type, final ApiCallback callback) {
		final Handler handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				if (callback != null) {
					if (msg.what == 0)
						callback.onError((Integer) msg.obj);
					else if (msg.what == 1)
						callback.onSuccess(msg.obj);
					else if (msg.what == 2)
						callback.onStart();
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (StringUtil.isNotEmpty(PrefsStore.getGuid(context))) {
					postMessage(handler, 2, null);
					try {
						BlockVideoModel bm = new BlockVideoModel();
						bm.setUguid(PrefsStore.getGuid(context));
						bm.setFilterGuid(filterGuid);
						bm.setKey(PrefsStore.getKey(context));
						// type is sent unchanged as tp; this method does not check its value.
						bm.setTp(type);

						Gson gson = new Gson();
						String json = gson.toJson(bm);
						
						// The envelope is handled as in reportVideo: only 1000 succeeds, and
						// anything else falls through to onError(-1).
						String res = HttpUtils.post("http://api.service.example/app/Filter", json);
						if (StringUtil.isNotEmpty(res)) {
							CommonBean<String> bean = gson.fromJson(res,
									CommonBean.class);
							if (bean != null && bean.getH() != null) {
								if (bean.getH().getE() == 1000) {
									postMessage(handler, 1, null);
									return;
								}
							}
						}

					} catch (Exception ex) {
						ex.printStackTrace();
						CrashHandler.getInstance().logCrash(ex);
					}
					postMessage(handler, 0, -1);
				}
			}
		}).start();
	}

	public static void getUnreadCount(final Context context,
			final ApiCallback<Integer> callback) {
		final Handler handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				if (callback != null) {
					if (msg.what == 0)
						callback.onError((Integer) msg.obj);
					else if (msg.what == 1)
						callback.onSuccess((Integer) msg.obj);
					else if (msg.what == 2)
						callback.onStart();
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (StringUtil.isNotEmpty(PrefsStore.getGuid(context))) {
					postMessage(handler, 2, null);
					try {
						// The count comes from the local store alone, with no network call and no
						// empty check, so zero is an ordinary success.
						postMessage(handler, 1, ChatDao.getUnreadNotifyCount(context));

					} catch (Exception ex) {
						ex.printStackTrace();
						CrashHandler.getInstance().logCrash(ex);
						// Only an exception from ChatDao produces an error here.
						postMessage(handler, 0, -1);
					}
				}
			}
		}).start();
	}

	public static void getFilters(final Context context, final ApiCallback<List<String>> callback) {
		final Handler handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				if (callback != null) {
					if (msg.what == 0)
						callback.onError((Integer) msg.obj);
					else if (msg.what == 1)
						callback.onSuccess((List<String>) msg.obj);
					else if (msg.what == 2)
						callback.onStart();
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (StringUtil.isNotEmpty(PrefsStore.getGuid(context))) {
					postMessage(handler, 2, null);
					String url = "http://api.service.example/app/GetFilters/"
							+ PrefsStore.getGuid(context) + "/"
							+ PrefsStore.getKey(context);

					try {
						String res = HttpUtils.get(url);
						if (StringUtil.isNotEmpty(res)) {
							Gson gson = new Gson();
							CommonBean<List<String>> bean = gson.fromJson(res,
									new TypeToken<CommonBean<List<String>>>() {
									}.getType());
							if (bean != null && bean.getH() != null) {
								if (bean.getH().getE() == 1000) {

									// The body list goes to the callback as is; it is not cached
									// locally.
									postMessage(handler, 1, bean.getB());
									return;
								}
							}
						}

					} catch (Exception ex) {
						ex.printStackTrace();
						CrashHandler.getInstance().logCrash(ex);
					}
					postMessage(handler, 0, -1);
				}
			}
		}).start();
	}

	/**
	 * Fire-and-forget: marks every stored notification as read through ChatDao on a worker thread,
	 * with no callback and no network call, and does nothing when no guid is stored.
	 */
	public static void syncLocalData(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (StringUtil.isNotEmpty(PrefsStore.getGuid(context))) {
					try {
						ChatDao.markAllNotifyRead(context);
					} catch (Exception ex) {
						ex.printStackTrace();
						CrashHandler.getInstance().logCrash(ex);
					}
				}
			}
		}).start();
	}

	// what: 0 = error, 1 = success, 2 = started, 3 = upload progress
	private static void postMessage(Handler handler, int what, Object obj) {
		// Message.obtain() takes a Message from the shared pool; sendMessage queues it on the
		// Handler's Looper, so the callback runs on that thread and not on the worker.
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}
}
