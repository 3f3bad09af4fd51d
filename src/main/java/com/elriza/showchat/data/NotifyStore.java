package com.elriza.showchat.data;

import android.content.Context;

import com.elriza.showchat.Model.HttpModel.NotifyModel;
import com.elriza.showchat.database.ChatDao;

/**
 * The notices kept on the device (table NotifyTb), as the notice list uses them.
 */
public class NotifyStore {

    /**
     * Removes the stored notice (by its local id).
     */
    public static void delete(NotifyModel notify, Context context) {
        // The whole model is passed, but the row is matched by its local id, so that id must be
        // set.
        ChatDao.deleteNotify(notify, context);
    }
}
