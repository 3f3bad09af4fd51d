/*
 * Lists notification records in a ListView and binds each row according to its notice type.
 * getView reuses a holder per row view and passes the record to bindNotify. bindNotify parses the
 * record's extInfo JSON with Gson into a type-specific model, fills the time, title and hint,
 * picks an avatar and, for some types, a click target. Avatars that need a user lookup go through
 * loadAvatar, which ignores replies that arrive after the holder has moved to another record. A
 * long press opens a confirm dialog whose listener deletes the record from NotifyStore and from
 * the list, then refreshes.
 */
package com.elriza.showchat.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elriza.showchat.CustomView.SweetAlert.SweetDialogHelper;
import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Model.HttpModel.NotifyModel;
import com.elriza.showchat.Model.UIModel.OfflineNotifyModel;
import com.elriza.showchat.Model.UIModel.ReviewNotifyModel;
import com.elriza.showchat.Model.UIModel.RewardNotifyModel;
import com.elriza.showchat.Model.UIModel.UserInfoModel;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.Queue.VideoQueueActivity;
import com.elriza.showchat.UI.UserInfo.VideoPlayActivity;
import com.elriza.showchat.account.ApiClient;
import com.elriza.showchat.data.NotifyStore;
import com.elriza.showchat.util.ImageLoader2;
import com.elriza.showchat.util.PrefsStore;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.ViewUtils;
import com.elriza.showchat.util.crash.CrashHandler;

import java.util.ArrayList;
import java.util.List;

public class NotifyAdapter extends BaseAdapter{

    /**
     * Through getNotify, a position past the end returns null instead of throwing.
     */
    public Object getItem(int i) {
        return getNotify(i);
    }

    public SweetDialogHelper getDialogHelper() {
        return dialogHelper;
    }

    public NotifyAdapter(Context context) {
        this.context = context;
        this.dialogHelper = new SweetDialogHelper();
        notifications = new ArrayList<>();
    }


    /**
     * Returns the last element in list order, or null when the list is empty.
     */
    public NotifyModel getLastNotify(){
        if(notifications!=null&&notifications.size()>0){
            return notifications.get(notifications.size()-1);
        }
        return null;
    }
    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {

        NotifyViewHolder holder = null;
        if(view==null){
            view = LayoutInflater.from(context).inflate(R.layout.item_message_data,null);
            holder = new NotifyViewHolder();
            holder.avatar = ViewUtils.findView(view,R.id.item_message_avatar);
            holder.content = ViewUtils.findView(view,R.id.item_message_content);
            holder.hint = ViewUtils.findView(view, R.id.item_message_hint);
            holder.time = ViewUtils.findView(view, R.id.item_message_time);
            holder.rootView = view;
            view.setTag(holder);
        }else {
            holder = (NotifyViewHolder) view.getTag();
        }
        // Final so the long-press listener can capture it. It is null for a position past the end,
        // and then getNoticeType throws inside the try below, where the exception is logged.
        final NotifyModel notify = getNotify(i);

        // Binding errors are printed and logged through CrashHandler instead of propagating, so a
        // malformed record leaves its row showing whatever the holder last displayed.
        try {
            bindNotify(notify.getNoticeType(),notify,holder);
        } catch (Exception e) {
            e.printStackTrace();
            CrashHandler.getInstance().logCrash(e);
        }
        // Returning true consumes the long press, so the row's click does not fire as well.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {

                // The notification itself is the dialog's payload; confirmListener casts its
                // Object argument back to NotifyModel.
                dialogHelper.ShowConfirmDialog(context, "删除这条通知？", true, notify, confirmListener);

                return true;
            }
        });
        return view;
    }

    // A reply is dropped once the holder has been bound to another notification.
    private void loadAvatar(String guid, final NotifyViewHolder holder) {
        // bindNotify sets holder.notify before calling here, so this captures the row's current
        // record for the stale-reply checks.
        final NotifyModel bound = holder.notify;
        ApiClient.getUserInfo(guid, context, false, new ApiCallback<UserInfoModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(UserInfoModel model) {
                if(holder.notify!=bound) return;
                // A null model and an empty avatar both fall back to the default image.
                if(model!=null&&StringUtil.isNotEmpty(model.getUserAvatar())){
                    ImageLoader2.loadCircleImage(model.getUserAvatar(),holder.avatar,context);
                }else {
                    ImageLoader2.loadCircleResImage(R.drawable.chatshow_defaultavatar,holder.avatar,context);
                }
            }
            @Override
            public void onError(int code) {
                if(holder.notify!=bound) return;
                ImageLoader2.loadCircleResImage(R.drawable.chatshow_defaultavatar,holder.avatar,context);
            }
        });
    }

    /**
     * Returns null when the list is null or the position is at or past its size.
     */
    public NotifyModel getNotify(int position) {
        NotifyModel model = null;
        if(notifications!=null&&position<notifications.size()) {
            model = notifications.get(position);
        }
        return model;
    }

    /**
     * refreshType 1 clears before adding and any other value appends, the reverse of the
     * 0-replaces rule in MoneyDetailAdapter. A null or empty list is ignored, so this method
     * cannot empty the adapter.
     */
    public void setNotifications(List<NotifyModel> notifications,int refreshType) {
        if(notifications!=null&&notifications.size()>0){
            if(refreshType == 1){
                this.notifications.clear();
            }
            this.notifications.addAll(notifications);
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return notifications==null?0:notifications.size();
    }

    /**
     * The root's click listener is cleared first, so a recycled row that last showed type 1, 7 or
     * 5 does not keep opening its old target.
     */
    public void bindNotify(int type, final NotifyModel notify, final NotifyViewHolder holder) {
        holder.rootView.setOnClickListener(null);
        // Must come before any loadAvatar call, whose stale-reply check compares against this
        // field.
        holder.notify = notify;
        try {
            // An unlisted type sets nothing, so the row keeps the texts and avatar of the record
            // the view showed before.
            switch (type) {
                case 1:
                case 7:
                    // Gson returns null for a null extInfo, which skips the avatar lookup;
                    // malformed JSON throws and is caught at the end of this method.
                    OfflineNotifyModel offlineNotify = new Gson().fromJson(notify.getExtInfo(), OfflineNotifyModel.class);
                    if (offlineNotify != null) {
                        loadAvatar(offlineNotify.getUguid(), holder);
                    }

                    holder.time.setText(notify.getTime());
                    holder.content.setText(notify.getTitle());
                    if (StringUtil.isNotEmpty(notify.getContent())) {
                        holder.hint.setVisibility(View.VISIBLE);
                        holder.hint.setText(notify.getContent());
                    } else {
                        holder.hint.setVisibility(View.GONE);
                    }
                    // Only types 1, 7 and 5 set a click listener; other types open nothing.
                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Intent intent = new Intent(context, VideoQueueActivity.class);
                            context.startActivity(intent);
                        }
                    });
                    break;
                case 2:
                    //充值通知
                    if (notify != null) {
                        holder.time.setText(notify.getTime());
                        holder.content.setText(notify.getTitle());
                        holder.hint.setVisibility(View.VISIBLE);
                        holder.hint.setText(notify.getContent());
                        ImageLoader2.loadCircleResImage(R.drawable.notify_charge, holder.avatar, context);
                    }
                    break;
                case 3:
                case 4:
                    //提现通知
                    if (notify != null) {
                        holder.time.setText(notify.getTime());
                        holder.content.setText(notify.getTitle());
                        holder.hint.setVisibility(View.VISIBLE);
                        holder.hint.setText(notify.getContent());
                        ImageLoader2.loadCircleResImage(R.drawable.nofify_draw, holder.avatar, context);
                    }
                    break;
                case 5://打赏通知
                    final RewardNotifyModel reward = new Gson().fromJson(notify.getExtInfo(), RewardNotifyModel.class);
                    if (reward != null) {
                        holder.content.setText("打赏通知");
                        holder.content.setVisibility(View.VISIBLE);
                        holder.hint.setVisibility(View.VISIBLE);
                        holder.hint.setText(notify.getContent());
                        // A reward whose uguid is "100" shows the built-in reward icon instead of
                        // a user lookup.
                        if ("100".equals(reward.getUguid())) {
                            ImageLoader2.loadCircleResImage(R.drawable.reward_icon, holder.avatar, context);
                        } else {
                            loadAvatar(reward.getUguid(), holder);
                        }
                        holder.rootView.setClickable(true);
                        holder.rootView.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                // The video screen receives the reward's video guid and thumbnail,
                                // the guid stored in PrefsStore as OwnerGuid, and isUser set to
                                // true.
                                Intent intent = new Intent(context, VideoPlayActivity.class).putExtra("VideoGuid", reward.getVguid())
                                        .putExtra("VideoThumbUrl", reward.getThumbUrl()).putExtra("OwnerGuid", PrefsStore.getGuid(context)).putExtra("isUser", true);
                                context.startActivity(intent);
                            }
                        });
                        holder.time.setText(notify.getTime());
                    }
                    break;
                case 6:
                    //点评通知
                    ReviewNotifyModel reviewNotify = new Gson().fromJson(notify.getExtInfo(), ReviewNotifyModel.class);
                    if (reviewNotify != null) {
                        holder.time.setText(notify.getTime());
                        holder.content.setText(notify.getTitle());
                        holder.hint.setVisibility(View.VISIBLE);
                        holder.hint.setText(notify.getContent());
                        if (StringUtil.isNotEmpty(reviewNotify.getThumbUrl())) {
                            ImageLoader2.loadCircleImage(reviewNotify.getThumbUrl(), holder.avatar, context);
                        } else {
                            ImageLoader2.loadCircleResImage(R.drawable.chatshow_defaultavatar, holder.avatar, context);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            CrashHandler.getInstance().logCrash(e);
        }
    }

    class NotifyViewHolder{
        ImageView avatar;
        TextView content;
        TextView hint;
        TextView time;
        View rootView;
        NotifyModel notify;
    }
    Context context;
    List<NotifyModel> notifications ;

    SweetDialogHelper dialogHelper;
    /**
     * Deletes the record from the store first, then removes it from the list with List.remove,
     * which drops the first element equal to it, and refreshes the rows.
     */
    SweetDialogHelper.DialogClickListener confirmListener = new SweetDialogHelper.DialogClickListener() {
        @Override
        public void OnConfirm(Object object) {
            NotifyModel notify = (NotifyModel) object;
            if(notify!=null){
                //删除
                NotifyStore.delete(notify, context);
                notifications.remove(notify);
                notifyDataSetChanged();
            }
        }
    };
}
