/*
 * Feeds a RecyclerView with a list of queue entries, one row per waiting user. Each row is filled
 * in two stages. onBindViewHolder first sets the time, price, status and button straight from the
 * QueueModel. An asynchronous ApiClient.getUserInfo lookup then fills in the avatar and name,
 * guarded by the model stored on the holder. The list is shared state: updateQueue replaces or
 * appends to it, while getItemCount and binding read it, and acceptMode, fixed at construction,
 * decides whether the confirm button forwards clicks to the listener or is hidden.
 */
package com.elriza.showchat.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Listener.OnItemClickListener;
import com.elriza.showchat.Model.UIModel.QueueModel;
import com.elriza.showchat.Model.UIModel.UserInfoModel;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.UserInfo.HomePageActivity;
import com.elriza.showchat.account.ApiClient;
import com.elriza.showchat.util.ImageLoader2;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.ViewUtils;

import java.util.List;

public class QueueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    Context context;
    List<QueueModel> queue;
    /**
     * Fixed for the adapter's life and read on every bind to choose between a clickable confirm
     * button and a hidden one with a hint text.
     */
    boolean acceptMode;

    /**
     * Stays null until setItemClickListener is called; confirm clicks are dropped while it is
     * null.
     */
    OnItemClickListener<QueueModel> itemClickListener;
    public QueueAdapter(Context context, List<QueueModel> queue, boolean acceptMode) {
        this.context = context;
        this.queue = queue;
        this.acceptMode = acceptMode;
    }

    /**
     * Returns the entry at the end of the list, or null when the list is null or empty.
     */
    public QueueModel getLastItem() {
        if (queue != null && queue.size() > 0) {
            return queue.get(queue.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * A startID of 0 replaces the current entries and any other value appends, so a load with 0
     * followed by one with a nonzero id grows the list. A null list is ignored with no refresh.
     * When the adapter has no list yet it keeps the given list object itself, so later clears and
     * appends act on the caller's list.
     */
    public void updateQueue(List<QueueModel> queue, int startID) {
        if (queue != null) {
            if (this.queue == null) {
                this.queue = queue;
            } else {
                if (startID == 0) {
                    this.queue.clear();
                    this.queue.addAll(queue);
                } else {
                    this.queue.addAll(queue);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_queue_layout, parent, false);
        return new QueueViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final QueueViewHolder viewHolder = (QueueViewHolder)holder;
        // A null entry leaves the recycled row showing whatever it last displayed.
        final QueueModel model = queue.get(position);
        if (model != null) {
            // A user lookup runs on every bind. A recycled row is cleared first, so a user without
            // avatar or name shows the default avatar and no name; a reply is dropped once the
            // holder has been bound to another model.
            viewHolder.model = model;
            ImageLoader2.loadCircleResImage(R.drawable.chatshow_defaultavatar, viewHolder.avatar, context);
            viewHolder.nameText.setText("");
            ApiClient.getUserInfo(model.getUserGuid(), context, false, new ApiCallback<UserInfoModel>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(UserInfoModel result) {
                    if (result != null && viewHolder.model == model) {
                        // Empty avatar or name values are skipped, leaving what the bind cleared.
                        if (StringUtil.isNotEmpty(result.getUserAvatar())) {
                            ImageLoader2.loadCircleImage(result.getUserAvatar(), viewHolder.avatar, context);
                        }
                        if (StringUtil.isNotEmpty(result.getUserName())) {
                            viewHolder.nameText.setText(result.getUserName());
                        }
                    }
                }

                @Override
                public void onError(int errNo) {

                }
            });

            viewHolder.timeText.setText(model.getTime());
            // The price is divided by 10 in integer arithmetic, so a price of 125 shows 12.
            viewHolder.priceText.setText("出价" + model.getPrice()/10 + "个糖果/分钟");
            // Status 1 selects the first label; every other value selects the second.
            viewHolder.statusText.setText(model.getStatus()==1?"视频中...":"空闲");

            viewHolder.timeoutText.setText("");
            if (acceptMode) {
                // A new listener is attached on each bind so the click reports this row's model,
                // with the position read at click time.
                viewHolder.confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(model, viewHolder.getAdapterPosition());
                        }
                    }
                });
            }

            // Only the value 1 selects the repeat-chat text with the blue background; any other
            // value gets the accept text with the purple background.
            if (model.getHasChated() == 1) {
                viewHolder.confirmButton.setText("再聊一次");
                viewHolder.confirmButton.setBackgroundResource(R.drawable.btn_blue_bg);
            } else {
                viewHolder.confirmButton.setText("接受请求");
                viewHolder.confirmButton.setBackgroundResource(R.drawable.btn_purple_bg);
            }
            if (!acceptMode) {
                viewHolder.confirmButton.setVisibility(View.INVISIBLE);
                viewHolder.actionHintText.setText("向Ta请求了视频聊天");
            }

            // Fresh listeners bound to this model replace those left from the row's previous
            // model.
            viewHolder.avatar.setOnClickListener(new QueueUserClickListener(model));
            viewHolder.nameText.setOnClickListener(new QueueUserClickListener(model));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows show before the first updateQueue.
        return queue == null ? 0 : queue.size();
    }

    public void setItemClickListener(OnItemClickListener<QueueModel> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Holds the row's views, looked up once at creation, plus the model last bound, which the user
     * lookup callback compares against to detect recycling.
     */
    public static class QueueViewHolder extends RecyclerView.ViewHolder{

        private ImageView avatar;
        private TextView nameText;
        private TextView timeText;
        private TextView statusText;
        private TextView timeoutText;
        private TextView actionHintText;
        private TextView priceText;
        private Button confirmButton;
        private QueueModel model;
        public QueueViewHolder(View itemView) {
            super(itemView);

            this.avatar = ViewUtils.findView(itemView, R.id.Queue_Avatar);
            this.nameText = ViewUtils.findView(itemView, R.id.Queue_Name);
            this.timeText = ViewUtils.findView(itemView, R.id.Queue_MsgTime);
            this.timeoutText = ViewUtils.findView(itemView, R.id.Queue_TimeOut);
            this.actionHintText = ViewUtils.findView(itemView, R.id.Queue_ActionHint);
            this.priceText = ViewUtils.findView(itemView, R.id.Queue_PriceHint);
            this.statusText = ViewUtils.findView(itemView, R.id.Queue_Status);
            this.confirmButton = ViewUtils.findView(itemView, R.id.Queue_ConfirmButton);
        }
    }

    /**
     * Opens HomePageActivity for one entry's user, passing its guid under the TargetGuid extra.
     */
    class QueueUserClickListener implements View.OnClickListener{
        QueueModel model;
        public QueueUserClickListener(QueueModel model) {
            this.model = model;
        }

        @Override
        public void onClick(View view) {
            // An empty guid leaves the click without effect.
            if (StringUtil.isNotEmpty(model.getUserGuid())) {
                context.startActivity(new Intent(context,HomePageActivity.class)
                .putExtra("TargetGuid", model.getUserGuid()));
            }
        }
    }
}
