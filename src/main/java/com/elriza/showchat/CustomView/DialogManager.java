package com.elriza.showchat.CustomView;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.elriza.showchat.Listener.OnSheetItemClickListener;
import com.elriza.showchat.Listener.MenuCallback;

/**
 * Process-wide list menu, handed on to the SheetPopup sheet. A caller sets it up with init() (or
 * showList()), picks the items and a menu code with setMenu(), and gets the tapped position and
 * that code back through its MenuCallback. A "取消" item only closes the menu.
 */
public class DialogManager {

    /**
     * Holds one instance per process, so init() by one screen replaces the items, the callback and
     * the anchor of another.
     */
    private static DialogManager instance = null;
    SheetPopup sheet;
    View anchorView;
    String[] items;

    public static DialogManager getInstance(Context context) {
        if (instance == null) {
            instance = new DialogManager();
            // The sheet is fetched only on the first call, with that caller's context. Contexts
            // passed later are not used here.
            instance.sheet = SheetPopup.getInstance(context);
        }
        return instance;
    }

    /**
     * Must run before show(). The anchor of an earlier caller is dropped.
     */
    public void init(Context context, String[] items, final MenuCallback callback) {
        anchorView = null;
        this.items = items;
        // The context is cast to Activity, so any other Context throws ClassCastException.
        sheet.setup((Activity) context, items, new OnSheetItemClickListener() {
            @Override
            public void onSheetItemClick(int position, int menuCode) {
                // Reads the items current at tap time, which setMenu may have replaced since init.
                if (!"取消".equals(DialogManager.this.items[position])) {
                    callback.onMenuSelected(position, menuCode);
                }
            }
        });
        // Each init starts with menu code 0.
        sheet.updateItems(items, 0);
    }

    /**
     * Changes the list and the code but keeps the callback from init and any anchor.
     */
    public void setMenu(String[] items, int menuCode) {
        this.items = items;
        sheet.updateItems(items, menuCode);
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    /**
     * Shows over the anchor view when one is set, else over the activity of the last init().
     */
    public void show() {
        // With an anchor but no popup window yet, show() does nothing.
        if (anchorView == null) {
            sheet.show();
        } else if (sheet.popupWindow != null) {
            // Centred in the anchor's window, not at the anchor's position.
            sheet.popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
            sheet.popupWindow.update();
        }
    }

    public void dismiss() {
        sheet.dismiss();
    }

    /**
     * Sets the list up for this activity (menu code 0) and shows it.
     */
    public void showList(Activity activity, String[] items, MenuCallback callback) {
        init(activity, items, callback);
        show();
    }

    /**
     * Shows again the photo source list last given to showList().
     */
    public void showPhotoPicker() {
        show();
    }
}
