/*
 * Backs a ListView of chat history entries. Each row shows the other user's avatar, name,
 * signature and sex icon, fetched through ApiClient.getUserInfo each time the row is bound,
 * together with a busy marker and a formatted time taken from the model. setData replaces the list
 * when offset is 0 and appends to it otherwise, and getLastModel returns the final entry. Rows
 * reuse ChatViewHolder through the view tag. The holder remembers which model it is showing, so a
 * profile reply that arrives for a model the row no longer shows is discarded.
 */
package com.elriza.showchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Model.UIModel.ChatHistoryModel;
import com.elriza.showchat.Model.UIModel.UserInfoModel;
import com.elriza.showchat.R;
import com.elriza.showchat.account.ApiClient;
import com.elriza.showchat.util.ImageLoader2;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.TimeUtils;
import com.elriza.showchat.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录适配器
 */

public class ChatHistoryAdapter extends BaseAdapter {

    Context context;
    /**
     * Created empty in the constructor and then replaced or extended by setData.
     */
    List<ChatHistoryModel> models;

    @Override
    public Object getItem(int i) {
        return getModel(i);
    }

    public ChatHistoryAdapter(Context context) {
        this.context = context;
        models = new ArrayList<ChatHistoryModel>();
    }

    /**
     * Offset 0 replaces the contents and any other offset appends. For example, a first page of 20
     * followed by setData(next, 20) shows 40 rows. A null list is ignored and causes no refresh.
     */
    public void setData(List<ChatHistoryModel> list, int offset) {
        if (list != null) {
            if (models == null) {
                models = list;
            } else if (offset == 0) {
                models.clear();
                models.addAll(list);
            } else {
                models.addAll(list);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return models.size();
    }

    public ChatHistoryModel getModel(int position) {
        // Returns null past the end instead of throwing; a negative position still throws from
        // get.
        return position < models.size() ? models.get(position) : null;
    }

    public ChatHistoryModel getLastModel() {
        // Null when the list is null or empty.
        return models == null || models.size() <= 0 ? null : models.get(models.size() - 1);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ChatViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_chathistory_data, null);
            viewHolder = new ChatViewHolder();
            viewHolder.avatar = ViewUtils.findView(view, R.id.item_chathistory_avatar);
            viewHolder.content = ViewUtils.findView(view, R.id.item_chathistory_content);
            viewHolder.hint = ViewUtils.findView(view, R.id.item_chathistory_hint);
            viewHolder.time = ViewUtils.findView(view, R.id.item_chathistory_time);
            viewHolder.sexIcon = ViewUtils.findView(view, R.id.item_chathistory_sexicon);
            viewHolder.status = ViewUtils.findView(view, R.id.item_chathistory_status);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ChatViewHolder) view.getTag();
        }
        final ChatHistoryModel model = models.get(i);
        // The profile arrives asynchronously. A recycled row is cleared first, so a field the
        // profile leaves empty, or a failed request, shows nothing of the previous user; a reply
        // is dropped once the row has been bound to another model.
        viewHolder.model = model;
        ImageLoader2.loadCircleResImage(R.drawable.chatshow_defaultavatar, viewHolder.avatar, context);
        viewHolder.content.setText("");
        viewHolder.hint.setText("");
        viewHolder.sexIcon.setImageDrawable(null);
        // A request is made on every bind, including when the user scrolls back to a row that was
        // shown before.
        ApiClient.getUserInfo(model.getUserGuid(), context, false, new ApiCallback<UserInfoModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(UserInfoModel userInfoModel) {
                // Compares by identity with the holder's current model, so a reply for a model the
                // row has since been rebound away from changes nothing.
                if (userInfoModel != null && viewHolder.model == model) {
                    // 加载头像
                    if (StringUtil.isNotEmpty(userInfoModel.getUserAvatar())) {
                        ImageLoader2.loadCircleImage(userInfoModel.getUserAvatar(), viewHolder.avatar, context);
                    } else {
                        ImageLoader2.loadCircleResImage(R.drawable.chatshow_defaultavatar, viewHolder.avatar, context);
                    }

                    // 加载用户名
                    if (StringUtil.isNotEmpty(userInfoModel.getUserName())) {
                        viewHolder.content.setText(userInfoModel.getUserName());
                    }

                    // 加载签名
                    if (StringUtil.isNotEmpty(userInfoModel.getUserSignature())) {
                        viewHolder.hint.setText(userInfoModel.getUserSignature());
                    }

                    // Sex 2 selects the woman icon; any other value, including 0, selects the man
                    // icon.
                    viewHolder.sexIcon.setImageResource(userInfoModel.getSex()==2 ? R.drawable.sexicon_woman : R.drawable.sexicon_man);
                }
            }

            @Override
            public void onError(int errorCode) {

            }
        });
        // isBusy 1 hides the status icon; any other value shows it.
        viewHolder.status.setVisibility(model.getIsBusy() == 1 ? View.GONE : View.VISIBLE);
        // 设置时间
        viewHolder.time.setText(TimeUtils.formatTime(model.getTime()));
        return view;
    }

    class ChatViewHolder {
        ImageView avatar;
        TextView content;
        TextView hint;
        TextView time;
        ImageView status;
        ImageView sexIcon;
        /**
         * Model the row was last bound to, checked by the profile callback.
         */
        ChatHistoryModel model;
    }
}
