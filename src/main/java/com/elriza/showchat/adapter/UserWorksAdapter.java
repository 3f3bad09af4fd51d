/*
 * Shows a user's video works as a two-column grid of square cards in a RecyclerView. The card size
 * is worked out from the screen width each time a holder is created, and is passed into the
 * holder, which applies it to the thumbnail and the status label. setWorks replaces the list, and
 * updateStatus patches review states in place by video guid; both are followed by a full refresh.
 * Binding shows the thumbnail and a status badge, and item clicks go to the listener set by
 * setItemClickListener.
 */
package com.elriza.showchat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriza.showchat.Listener.OnItemClickListener;
import com.elriza.showchat.Model.UIModel.UserWorksModel;
import com.elriza.showchat.R;
import com.elriza.showchat.util.DensityUtil;
import com.elriza.showchat.util.ImageLoader2;
import com.elriza.showchat.util.ViewUtils;

import java.util.List;
import java.util.Map;

public class UserWorksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<UserWorksModel> works;
    OnItemClickListener<UserWorksModel> itemClickListener;

    public UserWorksAdapter(Context context, List<UserWorksModel> works) {
        this.context = context;
        this.works = works;
    }

    /**
     * When the adapter has no list yet, the given list object is kept as is. Otherwise its
     * contents are copied into the existing list, so the adapter keeps its own list reference.
     */
    public void setWorks(List<UserWorksModel> works) {
        if (this.works == null) {
            this.works = works;
        } else {
            this.works.clear();
            this.works.addAll(works);
        }

        notifyDataSetChanged();
    }

    /**
     * Only works whose video guid is a key in the map change status; other works and unmatched
     * keys are left alone. A null or empty map skips the refresh entirely.
     */
    public void updateStatus(Map<String, Integer> states) {
        if (states != null && states.size() > 0) {
            for (UserWorksModel work : works) {
                if (states.containsKey(work.getVideoGuid())) {
                    work.setStatus(states.get(work.getVideoGuid()));
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_userworks_videocard, parent, false);
        // The params are resized before the holder is built because the holder needs the same
        // width for its child views.
        ViewGroup.LayoutParams lp = adjustItemSize(layout);
        layout.setLayoutParams(lp);
        return new UserWorksViewHolder(layout, lp.width);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final UserWorksViewHolder viewHolder = (UserWorksViewHolder) holder;
        final UserWorksModel work = works.get(position);

        // Without a thumbnail url the placeholder colour is shown.
        if (work.getVideoThumbUrl() != null) {
            int radius = DensityUtil.dpToPx(7, context);
            ImageLoader2.loadCornerImage(work.getVideoThumbUrl(), viewHolder.thumb, context, radius, radius, radius, radius);
        } else {
            ImageLoader2.loadResImage(R.color.SwipProgressColor, viewHolder.thumb, context);
        }

        // Status -1 and status 0 each show the label with its own background; any other status
        // hides the label and frees its space.
        if (work.getStatus() == -1) {
            viewHolder.statusText.setVisibility(View.VISIBLE);
            viewHolder.statusText.setText("审核未过");
            viewHolder.statusText.setBackgroundResource(R.drawable.tv_corner_bg_refuse);
        } else if (work.getStatus() == 0) {
            viewHolder.statusText.setVisibility(View.VISIBLE);
            viewHolder.statusText.setText("等待审核");
            viewHolder.statusText.setBackgroundResource(R.drawable.tv_corner_bg_wait);
        } else {
            viewHolder.statusText.setVisibility(View.GONE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position at click time rather than capturing the bound position, so
                // the click maps to the item now at that slot; a click while it is unknown (-1)
                // is ignored.
                int adpPos = viewHolder.getAdapterPosition();
                if (itemClickListener != null && adpPos >= 0) {
                    itemClickListener.onItemClick(works.get(adpPos), adpPos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return works == null ? 0 : works.size();
    }

    /**
     * Holds the width computed by the most recent adjustItemSize call.
     */
    private int itemWidth;
    private ViewGroup.LayoutParams adjustItemSize(View layout) {
        ViewGroup.LayoutParams lp = layout.getLayoutParams();

        // two square columns separated by three 10dp gaps
        itemWidth = (context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dpToPx(10,context)*3) / 2;

        // Example: a 1080px wide screen at density 3 makes 10dp equal 30px, so (1080 - 90) / 2 =
        // 495px, used for both width and height.
        lp.width = itemWidth;

        lp.height = itemWidth;
        return lp;
    }

    public void setItemClickListener(OnItemClickListener<UserWorksModel> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class UserWorksViewHolder extends RecyclerView.ViewHolder{
        private ImageView thumb;
        private TextView statusText;
        private View itemView;

        /**
         * The width is the cell width from onCreateViewHolder.
         */
        public UserWorksViewHolder(View itemView, int width) {
            super(itemView);
            this.itemView = itemView;
            this.thumb = ViewUtils.findView(itemView, R.id.video_item_thumb);
            this.statusText = ViewUtils.findView(itemView, R.id.UserWork_Status);

            // The thumbnail becomes a square of the cell width, and the status label spans the
            // same width.
            this.thumb.getLayoutParams().width = width;
            this.thumb.getLayoutParams().height = width;
            this.statusText.getLayoutParams().width = width;
        }
    }
}
