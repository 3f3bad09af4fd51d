/*
 * Reads and writes the local SQLite tables for the signed-in user's profile (UserInfos), uploaded
 * videos (UserWorks) and notifications (NotifyTb), all through static methods. Each method that
 * touches the database borrows the shared connection from DatabaseHolder.openDatabase and hands it
 * back with release. The release happens in a finally block, or in the else branch when no cursor
 * came back, so the holder's reference count returns to its starting value. Most methods scope
 * rows by the user GUID read from PrefsStore. Caught errors are logged or swallowed, so callers
 * get null, zero or no change instead of an exception.
 */
package com.elriza.showchat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elriza.showchat.Model.HttpModel.NotifyModel;
import com.elriza.showchat.Model.UIModel.UserInfoModel;
import com.elriza.showchat.Model.UIModel.UserWorksModel;
import com.elriza.showchat.Model.UIModel.VideoStatusModel;
import com.elriza.showchat.config.JsonMediaType;
import com.elriza.showchat.util.PrefsStore;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.crash.CrashHandler;

import java.util.ArrayList;
import java.util.List;

public class ChatDao implements JsonMediaType {

    /**
     * Looks up one profile by GUID and copies its columns into a new UserInfoModel. It returns
     * null when the cursor is null, when no row matches, or when reading a column throws. The
     * return inside the catch still runs the finally block, so the cursor is closed and the
     * connection released on each path through the try.
     */
    public static UserInfoModel findUserInfo(String uguid) {
        String sql = "Select * from UserInfos where UserGuid =?";

        // String.valueOf turns a null guid into the text "null", so a null argument searches for
        // that literal instead of failing.
        Cursor cursor = DatabaseHolder.getInstance().openDatabase().rawQuery(sql, new String[]{String.valueOf(uguid)});

        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    // Column indexes are looked up once by name. Only the first row is read, even
                    // if several rows share the GUID.
                    int userNameIndex = cursor.getColumnIndex("UserName");
                    int guidIndex = cursor.getColumnIndex("UserGuid");
                    int avatarIndex = cursor.getColumnIndex("UserAvatar");
                    int accountIndex = cursor.getColumnIndex("UserHxAccount");
                    int signatureIndex = cursor.getColumnIndex("UserSignature");
                    int sexIndex = cursor.getColumnIndex("Sex");
                    int identityIndex = cursor.getColumnIndex("IdentityId");
                    int syncTagIndex = cursor.getColumnIndex("SyncTag");

                    if (cursor.moveToNext()) {
                        UserInfoModel model = new UserInfoModel();
                        model.setUserName(cursor.getString(userNameIndex));
                        model.setUserAvatar(cursor.getString(avatarIndex));
                        model.setYxAccount(cursor.getString(accountIndex));
                        model.setUserSignature(cursor.getString(signatureIndex));
                        model.setSex(cursor.getInt(sexIndex));
                        model.setIdentityId(cursor.getLong(identityIndex));
                        model.setSyncTag(cursor.getInt(syncTagIndex));
                        model.setUserGuid(cursor.getString(guidIndex));
                        return model;
                    }
                }
            } catch (Exception e) {
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                DatabaseHolder.getInstance().release();
            }
        } else {
            // No cursor means the finally block never ran, so the borrowed connection is released
            // here to keep the reference count balanced.
            DatabaseHolder.getInstance().release();
        }

        return null;
    }

    /**
     * Writes all eight profile columns with replace, the SQLite insert-or-replace. A new row is
     * inserted, or, when a uniqueness constraint on the table is hit, the conflicting row is
     * removed and this one inserted.
     */
    public static void saveUserInfo(UserInfoModel userInfo, Context context) {
        try {
            SQLiteDatabase db = DatabaseHolder.getInstance().openDatabase();

            ContentValues cv = new ContentValues();

            cv.put("UserGuid", userInfo.getUserGuid());
            cv.put("UserName", userInfo.getUserName());
            cv.put("UserAvatar", userInfo.getUserAvatar());
            cv.put("UserSignature", userInfo.getUserSignature());
            cv.put("UserHxAccount", userInfo.getYxAccount());
            cv.put("Sex", userInfo.getSex());
            cv.put("IdentityId", userInfo.getIdentityId());
            cv.put("SyncTag", userInfo.getSyncTag());

            db.replace("UserInfos", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
            CrashHandler.getInstance().logCrash(e);
        } finally {
            DatabaseHolder.getInstance().release();
        }
    }


    /**
     * Changes only the name, avatar, signature and sex of the row matched by GUID and sets SyncTag
     * to 1. The account and IdentityId columns keep their stored values. If no row has that GUID,
     * nothing is written.
     */
    public static void updateUserInfo(UserInfoModel userInfo) {
        try {
            SQLiteDatabase db = DatabaseHolder.getInstance().openDatabase();

            ContentValues cv = new ContentValues();

            cv.put("UserName", userInfo.getUserName());
            cv.put("UserAvatar", userInfo.getUserAvatar());
            cv.put("UserSignature", userInfo.getUserSignature());
            cv.put("Sex", userInfo.getSex());
            cv.put("SyncTag", 1);

            db.update("UserInfos", cv, "UserGuid=?", new String[]{String.valueOf(userInfo.getUserGuid())});

        } catch (Exception e) {
            e.printStackTrace();
            CrashHandler.getInstance().logCrash(e);
        } finally {
            DatabaseHolder.getInstance().release();
        }
    }


    /**
     * Sets SyncTag back to 0 for the given GUID, the counterpart of the 1 written by
     * updateUserInfo. No other column changes.
     */
    public static void markUserInfoSynced(UserInfoModel model) {
        try {
            SQLiteDatabase db = DatabaseHolder.getInstance().openDatabase();

            ContentValues cv = new ContentValues();

            cv.put("SyncTag", 0);

            db.update("UserInfos", cv, "UserGuid=?", new String[]{String.valueOf(model.getUserGuid())});

        } catch (Exception e) {
            e.printStackTrace();
            CrashHandler.getInstance().logCrash(e);
        } finally {
            DatabaseHolder.getInstance().release();
        }
    }

    /**
     * Returns the VideoGuid of the current user's UserWorks row with the largest Id, or null. When
     * no user GUID is stored it returns before opening the database, so that path has nothing to
     * release.
     */
    public static String getLatestVideoGuid(Context context) {
        String userGuid = PrefsStore.getGuid(context);
        String videoGuid = null;
        if (!StringUtil.isNotEmpty(userGuid)) {
            return videoGuid;
        }

        String sql = "select * from UserWorks where UserGuid =? Order by Id Desc limit 1";

        Cursor cursor = DatabaseHolder.getInstance().openDatabase().rawQuery(sql, new String[]{String.valueOf(userGuid)});

        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    int videoGuidIndex = cursor.getColumnIndex("VideoGuid");

                    if (cursor.moveToNext()) {
                        videoGuid = cursor.getString(videoGuidIndex);
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                DatabaseHolder.getInstance().release();
            }
        } else {
            DatabaseHolder.getInstance().release();
        }

        return videoGuid;

    }

    /**
     * Stores each listed video under the current user's GUID and skips entries whose thumbnail URL
     * is empty. One ContentValues is reused across the loop. This works because all three keys are
     * put again before every replace, so no value carries over from the previous video.
     */
    public static void saveUserWorks(List<UserWorksModel> userWorksModels, Context context) {
        try {
            String userGuid = PrefsStore.getGuid(context);
            SQLiteDatabase db = DatabaseHolder.getInstance().openDatabase();

            ContentValues cv = new ContentValues();

            for (UserWorksModel userWorksModel : userWorksModels) {
                if (StringUtil.isNotEmpty(userWorksModel.getVideoThumbUrl())) {
                    cv.put("UserGuid", userGuid);
                    cv.put("VideoGuid", userWorksModel.getVideoGuid());
                    cv.put("VideoThumbUrl", userWorksModel.getVideoThumbUrl());

                    db.replace("UserWorks", null, cv);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashHandler.getInstance().logCrash(e);
        } finally {
            DatabaseHolder.getInstance().release();
        }
    }

    /**
     * Copies each model's state into ReviewStatus of the UserWorks row matching both the current
     * user's GUID and the video GUID. Entries with an empty video GUID are skipped, and GUIDs with
     * no matching row change nothing. The shared ContentValues only holds ReviewStatus, which is
     * overwritten on each pass.
     */
    public static void updateVideoStatus(List<VideoStatusModel> statusModels, Context context) {
        try {
            String userGuid = PrefsStore.getGuid(context);
            SQLiteDatabase db = DatabaseHolder.getInstance().openDatabase();

            ContentValues cv = new ContentValues();
            for (VideoStatusModel model : statusModels) {
                if (StringUtil.isNotEmpty(model.getVideoGuid())) {
                    cv.put("ReviewStatus", model.getState());
                    db.update("UserWorks", cv, "UserGuid=? And VideoGuid=?", new String[]{String.valueOf(userGuid), String.valueOf(model.getVideoGuid())});
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashHandler.getInstance().logCrash(e);
        } finally {
            DatabaseHolder.getInstance().release();
        }
    }

    /**
     * Collects the VideoGuids of the current user's videos whose ReviewStatus is below 1. For
     * example, rows with statuses 0, 2, 0 yield the first and third GUIDs. It returns null when
     * the user has no rows or reading fails, because the empty catch falls through to the final
     * return. It returns an empty list when rows exist but every status is 1 or more.
     */
    public static List<String> getUnreviewedVideoGuids(Context context) {
        String userGuid = PrefsStore.getGuid(context);
        String sql = "select * from UserWorks where UserGuid =?";

        Cursor cursor = DatabaseHolder.getInstance().openDatabase().rawQuery(sql, new String[]{String.valueOf(userGuid)});

        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    List<String> videoGuids = new ArrayList<String>();
                    int videoGuidIndex = cursor.getColumnIndex("VideoGuid");
                    int statusIndex = cursor.getColumnIndex("ReviewStatus");
                    while (cursor.moveToNext()) {
                        if (cursor.getInt(statusIndex) < 1) {
                            videoGuids.add(cursor.getString(videoGuidIndex));
                        }
                    }
                    return videoGuids;
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                DatabaseHolder.getInstance().release();
            }
        } else {
            DatabaseHolder.getInstance().release();
        }

        return null;
    }

    /**
     * Builds a model for every UserWorks row of the current user, largest Id first, with
     * thumbnail, video GUID and status. It returns null, not an empty list, when there are no
     * rows, no cursor, or a read error.
     */
    public static List<UserWorksModel> getUserWorks(Context context) {
        String userGuid = PrefsStore.getGuid(context);
        String sql = "select * from UserWorks where UserGuid =? Order By Id Desc";

        Cursor cursor = DatabaseHolder.getInstance().openDatabase().rawQuery(sql, new String[]{String.valueOf(userGuid)});

        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    List<UserWorksModel> userWorksModels = new ArrayList<UserWorksModel>();
                    int videoGuidIndex = cursor.getColumnIndex("VideoGuid");
                    int thumbIndex = cursor.getColumnIndex("VideoThumbUrl");
                    int statusIndex = cursor.getColumnIndex("ReviewStatus");

                    while (cursor.moveToNext()) {
                        UserWorksModel model = new UserWorksModel();
                        model.setVideoThumbUrl(cursor.getString(thumbIndex));
                        model.setVideoGuid(cursor.getString(videoGuidIndex));
                        model.setStatus(cursor.getInt(statusIndex));

                        userWorksModels.add(model);
                    }

                    return userWorksModels;
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashHandler.getInstance().logCrash(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                DatabaseHolder.getInstance().release();
            }
        } else {
            DatabaseHolder.getInstance().release();
        }

        return null;
    }

    /**
     * Adds each notification as a new NotifyTb row tagged with the current user's GUID. Unlike
     * replace, insert adds a row every time, so saving the same list twice stores it twice unless
     * a table constraint rejects it.
     */
    public static void saveNotifies(List<NotifyModel> notifyModels, Context context) {
        try {
            String userGuid = PrefsStore.getGuid(context);
            SQLiteDatabase db = DatabaseHolder.getInstance().openDatabase();

            ContentValues cv = new ContentValues();
            for (NotifyModel model : notifyModels) {
                cv.put("NotifyId", model.getId());
                cv.put("UserGuid", userGuid);
                cv.put("Title", model.getTitle());
                cv.put("Content", model.getContent());
                cv.put("NoticeType", model.getNoticeType());
                cv.put("LinkUrl", model.getLinkUrl());
                cv.put("ExtInfo", model.getExtInfo());
                cv.put("Time", model.getTime());
                // A notice of type 1 is stored as already read (UnRead 0), and every other type
                // starts unread (1). This 0/1 value is what getUnreadNotifyCount sums.
                cv.put("UnRead", model.getNoticeType() == 1 ? 0 : 1);

                db.insert("NotifyTb", null, cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashHandler.getInstance().logCrash(e);
        } finally {
            DatabaseHolder.getInstance().release();
        }
    }

    /**
     * Deletes the row whose primary key Id equals the model's localId, the value getNotifies fills
     * from the Id column. The server-side NotifyId plays no part here.
     */
    public static void deleteNotify(NotifyModel model, Context context) {
        try {
            SQLiteDatabase db = DatabaseHolder.getInstance().openDatabase();

            db.delete("NotifyTb", "Id=" + model.getLocalId(), null);
        } catch (Exception e) {
            e.printStackTrace();
            CrashHandler.getInstance().logCrash(e);
        } finally {
            DatabaseHolder.getInstance().release();
        }
    }


    /**
     * Counts unread notifications for the current user by summing the 0/1 UnRead column. It
     * returns 0 when no GUID is stored, no cursor comes back, or reading fails. The connection is
     * opened before the GUID check, so each of the three branches must call release exactly once.
     */
    public static int getUnreadNotifyCount(Context context) {
        int count = 0;
        SQLiteDatabase db = DatabaseHolder.getInstance().openDatabase();

        String userGuid = PrefsStore.getGuid(context);

        if (StringUtil.isNotEmpty(userGuid)) {
            // An aggregate query yields one row even when nothing matches, and a SQL sum over no
            // rows is NULL.
            Cursor cursor = db.rawQuery("select sum(UnRead) from NotifyTb where UserGuid=?", new String[]{String.valueOf(userGuid)});
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        if (cursor.moveToNext()) {
                            count = cursor.getInt(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashHandler.getInstance().logCrash(e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    DatabaseHolder.getInstance().release();
                }
            } else {
                DatabaseHolder.getInstance().release();
            }
        } else {
            DatabaseHolder.getInstance().release();
        }

        return count;
    }


    /**
     * Sets UnRead to 0 for every row of the current user that is still unread, in a single update.
     */
    public static void markAllNotifyRead(Context context) {
        try {
            String userGuid = PrefsStore.getGuid(context);
            SQLiteDatabase db = DatabaseHolder.getInstance().openDatabase();

            ContentValues cv = new ContentValues();
            cv.put("UnRead", 0);
            db.update("NotifyTb", cv, "UserGuid=? AND UnRead=1", new String[]{String.valueOf(userGuid)});
        } catch (Exception e) {
            e.printStackTrace();
            CrashHandler.getInstance().logCrash(e);
        } finally {
            DatabaseHolder.getInstance().release();
        }
    }


    /**
     * Pages through the current user's notifications 30 at a time, largest local Id first. An
     * offset of 0 or less fetches the first page. A positive offset acts as an exclusive Id bound:
     * if the first page holds Ids 100 down to 71, passing 71 returns Ids from 70 downward. It
     * returns null when there are no rows, and the catch also discards any partly filled list.
     */
    public static List<NotifyModel> getNotifies(int offset, Context context) {
        String userGuid = PrefsStore.getGuid(context);
        String sql;
        if (offset > 0) {
            sql = "select * from NotifyTb where UserGuid =? And Id < " + offset + " Order By Id Desc  limit 30";
        } else {
            sql = "select * from NotifyTb where UserGuid =? Order By Id Desc  limit 30";
        }

        Cursor cursor = DatabaseHolder.getInstance().openDatabase().rawQuery(sql, new String[]{String.valueOf(userGuid)});
        List<NotifyModel> notifies = null;
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    notifies = new ArrayList<NotifyModel>();

                    int idIndex = cursor.getColumnIndex("NotifyId");
                    int pkIndex = cursor.getColumnIndex("Id");
                    int titleIndex = cursor.getColumnIndex("Title");
                    int contentIndex = cursor.getColumnIndex("Content");
                    int typeIndex = cursor.getColumnIndex("NoticeType");
                    int linkIndex = cursor.getColumnIndex("LinkUrl");
                    int exIndex = cursor.getColumnIndex("ExtInfo");
                    int timeIndex = cursor.getColumnIndex("Time");

                    while (cursor.moveToNext()) {
                        NotifyModel model = new NotifyModel();
                        // The GUID comes from preferences rather than the row, which matches
                        // because the query filters on it.
                        model.setUguid(userGuid);
                        model.setContent(cursor.getString(contentIndex));
                        model.setId(cursor.getLong(idIndex));
                        model.setLocalId(cursor.getInt(pkIndex));
                        model.setTitle(cursor.getString(titleIndex));
                        model.setNoticeType(cursor.getInt(typeIndex));
                        model.setLinkUrl(cursor.getString(linkIndex));
                        model.setExtInfo(cursor.getString(exIndex));
                        model.setTime(cursor.getString(timeIndex));

                        notifies.add(model);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashHandler.getInstance().logCrash(e);
                notifies = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                DatabaseHolder.getInstance().release();
            }
        } else {
            DatabaseHolder.getInstance().release();
        }

        return notifies;
    }

}
