package com.elriza.showchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Model.UIModel.RewardGift;
import com.elriza.showchat.Model.UIModel.UserInfoModel;
import com.elriza.showchat.Model.UIModel.VideoMessageModel;
import com.elriza.showchat.R;
import com.elriza.showchat.account.ApiClient;
import com.elriza.showchat.util.ImageLoader2;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.TimeUtils;
import com.elriza.showchat.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments on one video, each with the commenter's avatar and name, the owner's reply or the gift
 * sent with it, and the time. A tap on the avatar or on the row goes to the listener.
 */
public class MessageAdapter extends BaseAdapter {

    /**
     * Both callbacks receive the message bound to the tapped row.
     */
    public interface MessageActionListener {
        void onMessageAvatarClick(VideoMessageModel message);
        void showMessageMenu(VideoMessageModel message);
    }

    Context context;
    /** The video owner's guid; comments they wrote are marked as the owner's. */
    String ownerGuid;
    List<VideoMessageModel> messages = new ArrayList<>();
    MessageActionListener listener;

    public MessageAdapter(Context context, String ownerGuid) {
        this.context = context;
        this.ownerGuid = ownerGuid;
    }

    public void setListener(MessageActionListener listener) {
        this.listener = listener;
    }

    /**
     * Direction 0 replaces the list with the newest page; any other direction appends an older
     * page. A null page changes nothing.
     */
    public void updateData(int direction, List<VideoMessageModel> items) {
        if (items == null) {
            return;
        }
        if (direction == 0) {
            messages.clear();
        }
        messages.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * The oldest loaded comment, from which the next page is asked; null when the list is empty.
     */
    public VideoMessageModel getLastItem() {
        return messages.size() > 0 ? messages.get(messages.size() - 1) : null;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids are not stable across updateData calls.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final MessageViewHolder holder;
        if (view == null) {
            // Inflated without a parent, so the layout params on the row's root in the XML are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_message_data, null);
            holder = new MessageViewHolder();
            holder.avatar = ViewUtils.findView(view, R.id.item_message_avatar);
            holder.content = ViewUtils.findView(view, R.id.item_message_content);
            holder.hint = ViewUtils.findView(view, R.id.item_message_hint);
            holder.time = ViewUtils.findView(view, R.id.item_message_time);
            // The holder rides on the tag so a recycled row skips the view lookups.
            view.setTag(holder);
        } else {
            holder = (MessageViewHolder) view.getTag();
        }
        final VideoMessageModel message = messages.get(i);
        // Recorded before the user lookup starts, so loadUser's callback can tell whether this row
        // still shows the same commenter.
        holder.userGuid = message.getUGuid();
        // The bare comment shows first. The name prefix is added only when the user info arrives.
        holder.content.setText(message.getCmt());
        holder.time.setText(TimeUtils.formatTime(message.getDT()));
        // A reply wins over a gift. The hint is cleared otherwise, or a reused row would keep the
        // previous message's text.
        if (message.getRly() != null) {
            holder.hint.setText("主播回复：" + message.getRly().getCmt());
        } else if (message.getGift() != null) {
            holder.hint.setText(getGiftText(message.getGift()));
        } else {
            holder.hint.setText("");
        }
        // Reset to the default on every bind so a reused row does not show the previous
        // commenter's picture while the lookup runs.
        ImageLoader2.loadCircleResImage(R.drawable.chatshow_defaultavatar, holder.avatar, context);
        loadUser(message, holder);

        // Both listeners are set again on each bind so a reused row reports its current message,
        // not the one it showed before.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMessageAvatarClick(message);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.showMessageMenu(message);
                }
            }
        });
        return view;
    }

    /**
     * Fills avatar and name once the commenter's info arrives, unless the row has been reused
     * for another commenter meanwhile.
     */
    private void loadUser(final VideoMessageModel message, final MessageViewHolder holder) {
        ApiClient.getUserInfo(message.getUGuid(), context, false, new ApiCallback<UserInfoModel>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(UserInfoModel user) {
                if (user == null || !message.getUGuid().equals(holder.userGuid)) {
                    return;
                }
                if (StringUtil.isNotEmpty(user.getUserAvatar())) {
                    ImageLoader2.loadCircleImage(user.getUserAvatar(), holder.avatar, context);
                }
                // "Ta" stands in when the name is empty.
                String name = StringUtil.isNotEmpty(user.getUserName()) ? user.getUserName() : "Ta";
                if (message.getUGuid().equals(ownerGuid)) {
                    name += "(主播)";
                }
                // For example, a comment by the owner named A reads "A(主播)：" followed by the
                // comment.
                holder.content.setText(name + "：" + message.getCmt());
            }

            @Override
            public void onError(int code) {
            }
        });
    }

    /**
     * Gift ids 1 to 4 are flower, candy, bear and crown, as on the reward buttons.
     */
    private String getGiftText(RewardGift gift) {
        String name;
        // Any id other than 2 to 4, including 1, shows as a rose. For example, gift 3 with count 5
        // gives "送出5个抱抱熊".
        switch (gift.getID()) {
            case 2:
                name = "糖果";
                break;
            case 3:
                name = "抱抱熊";
                break;
            case 4:
                name = "皇冠";
                break;
            default:
                name = "玫瑰";
                break;
        }
        return "送出" + gift.getCount() + "个" + name;
    }

    class MessageViewHolder {
        ImageView avatar;
        TextView content;
        TextView hint;
        TextView time;
        /**
         * The guid of the commenter the row currently shows.
         */
        String userGuid;
    }
}
