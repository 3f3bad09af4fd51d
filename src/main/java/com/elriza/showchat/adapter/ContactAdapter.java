/*
 * Backs a ListView of user guids. Each row's avatar and name are filled from an
 * ApiClient.getUserInfo request made when the row is bound. setData copies the given guids into
 * the adapter's own list and refreshes it. Rows reuse ContactViewHolder through the view tag.
 * loadAvatar stores the guid being loaded in the holder and ignores any reply whose guid no longer
 * matches it. Each bind hides the hint view, and the time view is not written here.
 */
package com.elriza.showchat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriza.showchat.CustomView.SweetAlert.SweetDialogHelper;
import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Model.UIModel.UserInfoModel;
import com.elriza.showchat.R;
import com.elriza.showchat.account.ApiClient;
import com.elriza.showchat.util.ImageLoader2;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户列表适配器，按用户guid加载资料
 */

public class ContactAdapter extends BaseAdapter {
    Context context;
    /**
     * Created once in the constructor and refilled by setData, never replaced.
     */
    List<String> data;
    SweetDialogHelper dialogHelper;


    public ContactAdapter(Context context) {
        this.context = context;
        dialogHelper = new SweetDialogHelper();
        data = new ArrayList<>();
    }

    @Override
    public Object getItem(int i) {
        return getContent(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ContactViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.item_message_data, null);
            viewHolder = new ContactViewHolder();
            viewHolder.avatar = ViewUtils.findView(view, R.id.item_message_avatar);
            viewHolder.name = ViewUtils.findView(view, R.id.item_message_content);
            viewHolder.hint = ViewUtils.findView(view, R.id.item_message_hint);
            viewHolder.time = ViewUtils.findView(view, R.id.item_message_time);
            viewHolder.root = view;
            view.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder) view.getTag();
        }
        String guid = getContent(i);
        // Hidden on every bind; nothing here shows it again.
        viewHolder.hint.setVisibility(View.GONE);
        // Clears the name a recycled row still shows until the profile answers.
        viewHolder.name.setText("");

        // 加载用户资料
        loadAvatar(guid, viewHolder);
        return view;
    }

    public String getContent(int position) {
        // Null past the end or when data is null.
        return data != null && position < data.size() ? data.get(position) : null;
    }

    /**
     * Copies the contents, so later changes to the caller's list do not appear here. A null or
     * empty list clears the rows.
     */
    public void setData(List<String> list) {
        data.clear();
        if (list != null && list.size() > 0) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    // 显示用户头像以及用户名
    // A reply is dropped once the row has been bound to another user.
    private void loadAvatar(final String guid, final ContactViewHolder viewHolder) {
        // Recorded before the request so each callback can check whether the row still shows this
        // guid; TextUtils.equals also treats two nulls as equal.
        viewHolder.guid = guid;
        ApiClient.getUserInfo(guid, context, false, new ApiCallback<UserInfoModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(UserInfoModel userInfoModel) {
                if (!TextUtils.equals(viewHolder.guid, guid)) return;
                // A null profile falls back to the default avatar and leaves the name cleared by
                // getView.
                if (userInfoModel != null) {
                    // 加载头像
                    if (StringUtil.isNotEmpty(userInfoModel.getUserAvatar())) {
                        ImageLoader2.loadCircleImage(userInfoModel.getUserAvatar(), viewHolder.avatar, context);
                    } else {
                        ImageLoader2.loadCircleResImage(R.drawable.chatshow_defaultavatar, viewHolder.avatar, context);
                    }

                    // 加载用户名
                    viewHolder.name.setText(userInfoModel.getUserName() == null ? "" : userInfoModel.getUserName());
                } else {
                    ImageLoader2.loadCircleResImage(R.drawable.chatshow_defaultavatar, viewHolder.avatar, context);
                }
            }

            @Override
            public void onError(int errorCode) {
                if (!TextUtils.equals(viewHolder.guid, guid)) return;
                // On error only the avatar is reset; the name stays blank from getView.
                ImageLoader2.loadCircleResImage(R.drawable.chatshow_defaultavatar, viewHolder.avatar, context);
            }
        });
    }

    class ContactViewHolder {
        ImageView avatar;
        TextView name;
        TextView hint;
        TextView time;
        View root;
        String guid;
    }

}
