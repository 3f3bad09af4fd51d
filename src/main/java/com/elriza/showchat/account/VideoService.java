/*
 * Handles video detail, chat bids, the user's works, their review states, and publishing a clip.
 * Detail and bids hand off to ListFetcher.request. The other three methods each start their own
 * thread and report through a main-looper Handler from createHandler, using the same what codes (0
 * error, 1 success, 2 start) plus 3 for upload progress. fetchMyVideos and uploadVideo write works
 * into the local ChatDao store. fetchVideoStates reads the guids ChatDao reports as unreviewed and
 * writes the server's states back onto those rows. Publishing uploads the thumbnail, then the
 * clip, then saves the record, stopping at the first failure.
 */
package com.elriza.showchat.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Listener.ExtendedApiCallback;
import com.elriza.showchat.Listener.ProgressListener;
import com.elriza.showchat.Model.AliYunOss.AliOssModel;
import com.elriza.showchat.Model.HttpModel.CommonBean;
import com.elriza.showchat.Model.HttpModel.VideoSaveModel;
import com.elriza.showchat.Model.UIModel.ReqForFaceTimeModel;
import com.elriza.showchat.Model.UIModel.UserWorksModel;
import com.elriza.showchat.Model.UIModel.VideoDetialModel;
import com.elriza.showchat.Model.UIModel.VideoStatusModel;
import com.elriza.showchat.Model.UIModel.VideoStatusPostModel;
import com.elriza.showchat.config.JsonMediaType;
import com.elriza.showchat.database.ChatDao;
import com.elriza.showchat.util.HttpUtils;
import com.elriza.showchat.util.PrefsStore;
import com.elriza.showchat.util.StoragePaths;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.crash.CrashHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Videos: detail, the bid for a video chat with the owner, the user's own works and their review
 * states, and publishing a recorded clip.
 */
public class VideoService implements JsonMediaType {

    /**
     * 视频详情
     */
    public static void fetchVideoDetail(final String videoGuid, final Context context, final ApiCallback<VideoDetialModel> callback) {
        // Only the video guid is in the path; no session guid or key is sent for detail.
        ListFetcher.request("http://api.app.example/video/Detail/" + videoGuid, null, new TypeToken<CommonBean<VideoDetialModel>>() {
        }.getType(), callback);
    }

    /**
     * 竞价请求与主人视频聊天
     *
     * @param price 每分钟出价（糖果），3001 表示余额不足
     */
    public static void requestChat(final String ownerGuid, final int price, final Context context, final ApiCallback<Integer> callback) {
        // The bidder is the logged-in user and the other party is the owner. The price set below
        // is the per-minute bid times 10, so a bid of 5 is sent as 50.
        ReqForFaceTimeModel model = new ReqForFaceTimeModel();
        model.setMguid(PrefsStore.getGuid(context));
        model.setOguid(ownerGuid);
        //换算为服务端单位
        model.setPrice(price * 10);
        model.setKey(PrefsStore.getKey(context));
        // The bid is POSTed as JSON and the success body is an Integer. A refused bid comes back
        // through onError with the header code, so the balance case in the javadoc arrives as
        // onError(3001).
        ListFetcher.request("http://api.app.example/video/RequestChat", new Gson().toJson(model), new TypeToken<CommonBean<Integer>>() {
        }.getType(), callback);
    }

    /**
     * 从服务端取回自己的作品并存入本地（UserWorks），成功时交回作品列表
     */
    public static void fetchMyVideos(final Context context, final ApiCallback callback) {
        // The callback is raw, so onSuccess receives the List<UserWorksModel> body as a plain
        // Object.
        final Handler handler = createHandler(callback);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Start is posted before the request, so onStart reaches the main thread ahead of
                // the result.
                postResult(handler, 2, null);
                // The user's own guid and key form the path; no paging is used, so the whole works
                // list comes back at once.
                String url = "http://api.app.example/video/MyVideos/" + PrefsStore.getGuid(context) + "/" + PrefsStore.getKey(context);
                try {
                    String reString = HttpUtils.get(url);
                    if (StringUtil.isNotEmpty(reString)) {
                        CommonBean<List<UserWorksModel>> bean = new Gson().fromJson(reString, new TypeToken<CommonBean<List<UserWorksModel>>>() {
                        }.getType());
                        // Only header code 1000 is success. Any other code, or a missing header,
                        // goes to the error branch below.
                        if (bean != null && bean.getH() != null && bean.getH().getE() == 1000) {
                            // A null or empty list skips the local write but still reports success
                            // with that body.
                            if (bean.getB() != null && bean.getB().size() > 0) {
                                // The rows are saved before updateVideoStatus below, which writes
                                // each state onto the row with the same guid.
                                ChatDao.saveUserWorks(bean.getB(), context);
                                // saveUserWorks keeps guid and thumbnail only; the review state
                                // is written on top of the saved rows.
                                List<VideoStatusModel> states = new ArrayList<>();
                                for (UserWorksModel work : bean.getB()) {
                                    VideoStatusModel state = new VideoStatusModel();
                                    state.setVideoGuid(work.getVideoGuid());
                                    // Each work's server status becomes its local review state, in
                                    // the -1, 0 and 1 scale used by fetchVideoStates.
                                    state.setState(work.getStatus());
                                    states.add(state);
                                }
                                ChatDao.updateVideoStatus(states, context);
                            }
                            // Success is posted only after both local writes, so a listener
                            // reading the store sees the saved works.
                            postResult(handler, 1, bean.getB());
                        } else {
                            // A missing envelope or header becomes -1; otherwise the server's
                            // header code is passed on.
                            postResult(handler, 0, bean == null || bean.getH() == null ? -1 : bean.getH().getE());
                        }
                        // Returning keeps the fallback below from posting a second error.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashHandler.getInstance().logCrash(e);
                }
                // Reached on an empty answer or any exception thrown in the try, including from
                // the local writes.
                postResult(handler, 0, -1);
            }
        }).start();
    }

    /**
     * 查询本地未审核作品的审核状态并更新本地，交回 视频guid -> 状态（-1 未通过，0 等待，1 通过）
     */
    public static void fetchVideoStates(final Context context, final ApiCallback<Map<String, Integer>> callback) {
        // The raw ApiCallback branch of createHandler handles these messages, so the map arrives
        // through onSuccess.
        final Handler handler = createHandler(callback);
        new Thread(new Runnable() {
            @Override
            public void run() {
                postResult(handler, 2, null);
                // The result starts empty. It is what onSuccess receives when nothing is pending
                // or the server sends no body.
                Map<String, Integer> result = new HashMap<>();
                try {
                    List<String> videoGuids = ChatDao.getUnreviewedVideoGuids(context);
                    // With no unreviewed works the server is not asked, and success arrives at
                    // once with an empty map.
                    if (videoGuids == null || videoGuids.size() == 0) {
                        postResult(handler, 1, result);
                        return;
                    }
                    VideoStatusPostModel model = new VideoStatusPostModel();
                    model.setGuid(PrefsStore.getGuid(context));
                    model.setVideos(videoGuids);
                    // One POST carries the user's guid and every pending video guid.
                    String reString = HttpUtils.post("http://api.app.example/video/States", new Gson().toJson(model));
                    if (StringUtil.isNotEmpty(reString)) {
                        CommonBean<List<VideoStatusModel>> bean = new Gson().fromJson(reString, new TypeToken<CommonBean<List<VideoStatusModel>>>() {
                        }.getType());
                        // Any code other than 1000 leaves the local rows as they were.
                        if (bean != null && bean.getH() != null && bean.getH().getE() == 1000) {
                            if (bean.getB() != null) {
                                // Local rows are updated before success is posted, so the store
                                // already holds the new states when the callback runs.
                                ChatDao.updateVideoStatus(bean.getB(), context);
                                for (VideoStatusModel state : bean.getB()) {
                                    // A guid listed twice keeps its last state: [{v1, 0}, {v1, 1}]
                                    // maps v1 to 1.
                                    result.put(state.getVideoGuid(), state.getState());
                                }
                            }
                            postResult(handler, 1, result);
                        } else {
                            postResult(handler, 0, bean == null || bean.getH() == null ? -1 : bean.getH().getE());
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashHandler.getInstance().logCrash(e);
                }
                // Empty answers and exceptions both end here with -1.
                postResult(handler, 0, -1);
            }
        }).start();
    }

    /**
     * 上传视频：缩略图与视频传到 OSS，再把视频信息交给服务端（等待审核）。
     * 进度（百分比）经 onRetry 报告；成功时交回新视频的 guid。
     *
     * @param fileName 视频目录下的文件名，缩略图为同名 .jpg
     * @param duration 时长（秒）
     */
    public static void uploadVideo(final String fileName, final int duration, final String description,
                                   final Context context, final ExtendedApiCallback callback) {
        // uploadVideo passes an ExtendedApiCallback, so createHandler also delivers what 3 as
        // onRetry with a percentage.
        final Handler handler = createHandler(callback);
        new Thread(new Runnable() {
            @Override
            public void run() {
                postResult(handler, 2, null);
                try {
                    // Without stored OSS settings there is nothing to sign with, so it fails with
                    // -1 before any upload.
                    AliOssModel ossConfig = PrefsStore.getAliOssConfig(context);
                    if (ossConfig == null) {
                        postResult(handler, 0, -1);
                        return;
                    }
                    // Both files are read from the app's video directory, joined with "/" to the
                    // bare file name.
                    String dir = StoragePaths.getVideoDir(context) + "/";
                    // replace changes every ".mp4" in the name, so clip.mp4 becomes clip.jpg. The
                    // thumbnail must sit beside the clip under that name.
                    String thumbName = fileName.replace(".mp4", ".jpg");

                    // The thumbnail counts for the first 10%, the clip for the rest.
                    String thumbUrl = OssUploader.uploadFile(ossConfig.getImageBucket(), thumbName, dir + thumbName, ossConfig, new ProgressListener() {
                        @Override
                        public void onProgress(float progress) {
                            // Maps the thumbnail's 0..1 fraction to 0..10 percent; 0.5 gives 5.
                            postResult(handler, 3, (int) (progress * 10));
                        }
                    });
                    // An empty URL is the uploader's failure value, and in that case the clip is
                    // never sent.
                    if (!StringUtil.isNotEmpty(thumbUrl)) {
                        postResult(handler, 0, -1);
                        return;
                    }
                    // The object key is the bare file name, this time in the video bucket.
                    String videoUrl = OssUploader.uploadFile(ossConfig.getVideoBucket(), fileName, dir + fileName, ossConfig, new ProgressListener() {
                        @Override
                        public void onProgress(float progress) {
                            // Maps the clip's fraction to 10..100 percent; 0.41 gives 10 + (int)
                            // 36.9 = 46.
                            postResult(handler, 3, 10 + (int) (progress * 90));
                        }
                    });
                    // The thumbnail already uploaded stays in its bucket when the clip fails.
                    if (!StringUtil.isNotEmpty(videoUrl)) {
                        postResult(handler, 0, -1);
                        return;
                    }

                    // The record sent to the server holds both object URLs, the duration in
                    // seconds, the description and the session key; the answer body is the new
                    // video's guid.
                    VideoSaveModel model = new VideoSaveModel();
                    model.setGuid(PrefsStore.getGuid(context));
                    model.setThumbUrl(thumbUrl);
                    model.setVideoUrl(videoUrl);
                    model.setDuration(duration);
                    model.setDesc(description);
                    model.setKey(PrefsStore.getKey(context));
                    String reString = HttpUtils.post("http://api.app.example/video/Save", new Gson().toJson(model));
                    if (StringUtil.isNotEmpty(reString)) {
                        CommonBean<String> bean = new Gson().fromJson(reString, new TypeToken<CommonBean<String>>() {
                        }.getType());
                        if (bean != null && bean.getH() != null && bean.getH().getE() == 1000) {
                            // The new work is kept locally, waiting for review (status 0).
                            if (StringUtil.isNotEmpty(bean.getB())) {
                                // The local row gets the server's guid and the uploaded thumbnail
                                // URL.
                                UserWorksModel work = new UserWorksModel();
                                work.setVideoGuid(bean.getB());
                                work.setVideoThumbUrl(thumbUrl);
                                List<UserWorksModel> works = new ArrayList<>();
                                works.add(work);
                                ChatDao.saveUserWorks(works, context);
                            }
                            // Success carries the returned guid. When that guid is empty, success
                            // is still reported but no local row is written.
                            postResult(handler, 1, bean.getB());
                        } else {
                            // Errors here come after both uploads have already succeeded.
                            postResult(handler, 0, bean == null || bean.getH() == null ? -1 : bean.getH().getE());
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashHandler.getInstance().logCrash(e);
                }
                // Reached on an empty save answer or any exception thrown during the uploads or
                // the save.
                postResult(handler, 0, -1);
            }
        }).start();
    }

    // what: 0 = error, 1 = success, 2 = started, 3 = upload progress
    private static Handler createHandler(final Object callback) {
        // The Handler is bound to the main looper, so every callback method below runs on the main
        // thread whichever thread sent the message.
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                // The callback's class picks the branch. ApiCallback is tested first, so a
                // callback that is both types gets no progress messages, and a null callback gets
                // nothing.
                if (callback instanceof ApiCallback) {
                    ApiCallback apiCallback = (ApiCallback) callback;
                    if (msg.what == 0)
                        apiCallback.onError((Integer) msg.obj);
                    else if (msg.what == 1)
                        apiCallback.onSuccess(msg.obj);
                    else if (msg.what == 2)
                        apiCallback.onStart();
                } else if (callback instanceof ExtendedApiCallback) {
                    // Only this branch handles what 3, whose obj is the Integer percentage from
                    // the upload listeners.
                    ExtendedApiCallback extendedCallback = (ExtendedApiCallback) callback;
                    if (msg.what == 0)
                        extendedCallback.onError((Integer) msg.obj);
                    else if (msg.what == 1)
                        extendedCallback.onSuccess(msg.obj);
                    else if (msg.what == 2)
                        extendedCallback.onStart();
                    else if (msg.what == 3)
                        extendedCallback.onRetry((Integer) msg.obj);
                }
            }
        };
    }

    /**
     * A single Handler per call keeps start, progress and result messages in the order they were
     * sent.
     */
    private static void postResult(Handler handler, int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }
}
