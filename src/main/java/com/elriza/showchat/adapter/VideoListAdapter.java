/*
 * Shows video cards in a RecyclerView, two per row. Each card has a rounded thumbnail, the owner's
 * avatar, the award amount and an optional red packet badge. setData replaces the list when offset
 * is 0 and appends otherwise, and getLastVideo returns the final entry. markRedPacketReceived
 * posts a search to the handler, clears the red packet flag on the matching video, then sends
 * message 1, which the handler turns into a full notifyDataSetChanged. The money views follow a
 * stored preference that is read on every bind, and a click reports the video with its current
 * adapter position.
 */
package com.elriza.showchat.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elriza.showchat.Listener.OnItemClickListener;
import com.elriza.showchat.Model.UIModel.VideoListModel;
import com.elriza.showchat.R;
import com.elriza.showchat.config.JsonMediaType;
import com.elriza.showchat.util.DensityUtil;
import com.elriza.showchat.util.ImageLoader2;
import com.elriza.showchat.util.PrefsStore;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.ViewUtils;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements JsonMediaType {
    List<VideoListModel> videos;
    Context context;
    OnItemClickListener<VideoListModel> listener;
    /**
     * Runs the search in markRedPacketReceived on the main thread and refreshes the list there.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // super runs first so posted Runnables still execute; they carry what 0, so only
            // message 1 causes a refresh.
            super.dispatchMessage(msg);
            if (msg.what == 1) {
                notifyDataSetChanged();
            }
        }
    };
    /**
     * Written only by computeLayoutParams.
     */
    private int itemWidth;
    private int itemHeight;

    public VideoListAdapter(Context context, List<VideoListModel> models) {
        this.context = context;
        videos = models;
    }

    /**
     * Offset 0 replaces the contents and any other offset appends; a null list is ignored and
     * causes no refresh.
     */
    public void setData(List<VideoListModel> list, int offset) {
        if (list != null) {
            if (videos == null) {
                videos = list;
            } else if (offset == 0) {
                videos.clear();
                videos.addAll(list);
            } else {
                videos.addAll(list);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Scans the list on the main thread, where setData changes it. Only the first matching video
     * is changed, and a null video guid in the list throws.
     */
    public void markRedPacketReceived(final String videoGuid) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (VideoListModel model : videos) {
                    // The given videoGuid may be null here, since equals is called on the list
                    // element's guid.
                    if (model.getVideoGuid().equals(videoGuid)) {
                        model.setShowRedPacket(0);
                        // A refresh is requested only when a match is found; with no match nothing
                        // changes.
                        handler.sendEmptyMessage(1);
                        break;
                    }
                }
            }
        });
    }

    public VideoListModel getLastVideo() {
        // Null when the list is null or empty.
        return videos == null || videos.size() <= 0 ? null : videos.get(videos.size() - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videocard, parent, false);
        ViewGroup.LayoutParams params = computeLayoutParams(view);
        view.setLayoutParams(params);
        return new VideoViewHolder(view, params.width);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final VideoViewHolder viewHolder = (VideoViewHolder) holder;
        final VideoListModel video = videos.get(position);
        if (StringUtil.isNotEmpty(video.getVideoThumbUrl())) {
            // Corner radius of 7 dp, converted to pixels for the loader.
            int imgRadius = DensityUtil.dpToPx(7, context);
            ImageLoader2.loadCornerImage(video.getVideoThumbUrl(), viewHolder.thumb, context, imgRadius, imgRadius, 0, 0);
        } else {
            // Without a thumbnail URL, a color resource fills the thumbnail instead.
            ImageLoader2.loadResImage(R.color.SwipProgressColor, viewHolder.thumb, context);
        }

        // Without an owner avatar the default avatar is shown.
        if (StringUtil.isNotEmpty(video.getOwnerAvatar())) {
            ImageLoader2.loadCircleImage(video.getOwnerAvatar(), viewHolder.avatar, context);
        } else {
            ImageLoader2.loadCircleResImage(R.drawable.chatshow_defaultavatar, viewHolder.avatar, context);
        }

        // The money views are shown again first, so a recycled row that hid them follows the
        // current setting.
        viewHolder.moneyIcon.setVisibility(View.VISIBLE);
        viewHolder.money.setVisibility(View.VISIBLE);
        // Because the preference is read on each bind, changing it affects rows as they are
        // rebound.
        if (PrefsStore.isMoneyUiHidden(context)) {
            viewHolder.moneyIcon.setVisibility(View.GONE);
            viewHolder.money.setVisibility(View.GONE);
        } else if (video.getAwardAmount() > 0) {
            viewHolder.money.setText(String.valueOf(video.getAwardAmount()));
        } else {
            viewHolder.money.setText("0");
        }

        // Only 1 shows the badge; any other value hides it, including the 0 that
        // markRedPacketReceived sets.
        if (video.getShowRedPacket() == 1) {
            viewHolder.redPacket.setVisibility(View.VISIBLE);
            ImageLoader2.loadResImage(R.drawable.redpacket_main, viewHolder.redPacket, context);
        } else {
            viewHolder.redPacket.setVisibility(View.GONE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Uses the holder's current position rather than the one at bind time;
                    // RecyclerView returns NO_POSITION (-1) while a removed item is still pending
                    // layout.
                    listener.onItemClick(video, viewHolder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    /**
     * Two columns with three 10 dp gaps, plus 35 dp of extra height below the square thumbnail.
     * For example, a 1080 px screen at density 3 gives space 30, width (1080 - 90) / 2 = 495 and
     * height 495 + 105 = 600.
     */
    private ViewGroup.LayoutParams computeLayoutParams(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = context.getResources().getDisplayMetrics().widthPixels;

        // 重新计算并设置列表宽
        int space = DensityUtil.dpToPx(10, context);
        itemWidth = (width - space * 3) / 2;
        itemHeight = (width - space * 3) / 2 + DensityUtil.dpToPx(35, context);
        params.width = itemWidth;
        params.height = itemHeight;
        return params;
    }

    public void setOnVideoClickListener(OnItemClickListener<VideoListModel> listener) {
        this.listener = listener;
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        ImageView avatar;
        ImageView moneyIcon;
        TextView money;
        ImageView redPacket;

        public VideoViewHolder(View itemView, int width) {
            super(itemView);
            redPacket = ViewUtils.findView(itemView, R.id.video_item_redpacket);
            thumb = ViewUtils.findView(itemView, R.id.video_item_thumb);
            avatar = ViewUtils.findView(itemView, R.id.video_item_useravatar);
            moneyIcon = ViewUtils.findView(itemView, R.id.video_item_MoneyIcon);
            money = ViewUtils.findView(itemView, R.id.video_item_Money);


            // change thumbnail size
            thumb.setLayoutParams(new LinearLayout.LayoutParams(
                    width,
                    width));
            View container = ViewUtils.findView(itemView, R.id.BottomContainer);
            container.getLayoutParams().width = width;
        }
    }
}
