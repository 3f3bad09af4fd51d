/*
 * Action sheet shared by the whole app, with one instance and one inflated view tree serving every
 * caller. setup() binds an activity, the item labels and a click listener, and creates the
 * PopupWindow on first use only. updateItems() can then swap the labels and set the menu code that
 * clicks pass back, while show() and dismiss() place and remove the sheet over the activity's
 * decor view. State persists on the shared instance, so dismissCallback and menuCode left by an
 * earlier caller stay until overwritten.
 */
package com.elriza.showchat.CustomView;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elriza.showchat.Listener.ActionListener;
import com.elriza.showchat.Listener.OnSheetItemClickListener;
import com.elriza.showchat.R;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.ViewUtils;

public class SheetPopup {
    /**
     * Every setup() resets this to true, so setAutoDismiss() takes effect only when called after
     * setup().
     */
    boolean autoDismiss = true;
    Activity activity;
    /**
     * Static and inflated once from the application context of the first context passed to
     * getInstance(), so it keeps no activity alive. Every setup() reuses the same view tree.
     */
    private static View contentView;
    PopupWindow popupWindow;
    ActionListener dismissCallback;
    SheetItemAdapter adapter;
    OnSheetItemClickListener itemListener;
    int menuCode;


    private static SheetPopup instance = null;
    /**
     * The first call creates the instance and inflates the view. Later calls return the same
     * instance and ignore their context.
     */
    public static SheetPopup getInstance(Context context){
        if(instance == null){
            instance = new SheetPopup();
            contentView = LayoutInflater.from(context.getApplicationContext())
                    .inflate(R.layout.popsheetfragment, null);
        }
        return instance;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setup(Activity activity, String items[], OnSheetItemClickListener listener){
        this.activity = activity;
        autoDismiss = true;
        itemListener = listener;

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Created only once, so its size comes from the display metrics of the first activity
        // passed to setup(), and later calls reuse the window.
        if(popupWindow == null){
            popupWindow = new PopupWindow(contentView, metrics.widthPixels, metrics.heightPixels);
            popupWindow.setOutsideTouchable(true); // 可触控
            popupWindow.setFocusable(true); // 获取焦点。
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
        }

        ListView listView = ViewUtils.findView(contentView, R.id.sheet_listview);
        // Each setup() creates a new adapter, and updateItems() changes that one. Row views
        // inflate from the activity of the latest setup().
        adapter = new SheetItemAdapter(items);
        listView.setAdapter(adapter);
        // Tapping the sheet's outer area closes it. Each setup() replaces this listener.
        ViewUtils.findView(contentView, R.id.PopFragment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The item click is ignored entirely, without dismissing, when no listener is set. The
        // listener receives the tapped position and the menu code last given to updateItems(), or 0 if
        // that was never called.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(itemListener != null){
                    itemListener.onSheetItemClick(position, menuCode);
                    if(autoDismiss) {
                        SheetPopup.this.dismiss();
                    }
                }
            }
        });
        // The field is read at dismiss time, so a callback set before or after setup() takes
        // effect either way.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(dismissCallback!=null){
                    dismissCallback.onAction();
                }
            }
        });
    }

    public void setDismissCallback(ActionListener dismissCallback) {
        this.dismissCallback = dismissCallback;
    }


    /**
     * menuCode is always stored, but items are only replaced when both the array and an
     * adapter from an earlier setup() exist.
     */
    public void updateItems(String[] items, int menuCode){
        this.menuCode = menuCode;
        if(items != null && adapter != null) {
            this.adapter.setItems(items);
        }
    }

    public void show(){
        // Before the first setup() the window does not exist, and this does nothing.
        if(popupWindow != null){
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            popupWindow.update();
        }
    }

    public void dismiss(){
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    class SheetItemAdapter extends BaseAdapter{
        String[] items;

        public SheetItemAdapter(String[] args){
            this.items = args;
        }
        /**
         * Replaces the array and has the ListView redraw its rows from it.
         */
        public void setItems(String[] items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses row views through the holder tag. Empty or null entries clear the recycled row's
         * previous text.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SheetItemViewHolder holder = null;
            if(convertView == null){
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_sheetwindow,null);
                holder = new SheetItemViewHolder();
                holder.contentText = ViewUtils.findView(convertView, R.id.item_sheet_content);
                convertView.setTag(holder);
            }else{
                holder = (SheetItemViewHolder) convertView.getTag();
            }
            String content = items[position];
            if(StringUtil.isNotEmpty(content)){
                holder.contentText.setText(content);
            }else{
                holder.contentText.setText("");
            }
            return convertView;
        }

        class SheetItemViewHolder{
            TextView contentText;
        }
    }
}
