/*
 * Feeds a RecyclerView with square video thumbnail cards, three across the screen width,
 * optionally preceded by one header view. When a header is set, position 0 has view type 0 and
 * each data index is the position minus one; otherwise every position is type 1 and maps straight
 * onto the video list. Card size is computed from the screen width each time a card view is
 * created. A click reports the video and its data index to the item click listener.
 */
package com.elriza.showchat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elriza.showchat.Listener.OnItemClickListener;
import com.elriza.showchat.Model.UIModel.HomePager_VideoModel;
import com.elriza.showchat.R;
import com.elriza.showchat.util.DensityUtil;
import com.elriza.showchat.util.ImageLoader2;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.ViewUtils;

import java.util.List;

public class VideoCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Announces an insert at 0, so the header takes position 0 and every card moves down by one.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyItemInserted(0);
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header every position is type 1; with one, only position 0 is type 0.
        return headerView==null?1:position==0?0:1;
    }

    public VideoCardAdapter(Context context, List<HomePager_VideoModel> videos) {

        this.context = context;
        this.videos = videos;
    }

    /**
     * refreshType 0 replaces the list and any other value appends; null input is ignored and sends
     * no notification.
     */
    public void setVideos(List<HomePager_VideoModel> videos,int refreshType) {
        if(videos!=null){
            if(this.videos==null){
                this.videos=videos;
            }else if(refreshType==0){
                this.videos.clear();
                this.videos.addAll(videos);
            }else {
                this.videos.addAll(videos);
            }
            notifyDataSetChanged();
        }
    }

    public HomePager_VideoModel getLastVideo(){
        return videos!=null&&videos.size()>0?videos.get(videos.size()-1):null;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VideoCardViewHolder holder = null;
        // The header is used as is, with width 0, which the holder never applies because it skips
        // its lookups for the header view.
        if(headerView!=null&&viewType==0){
            //headerView已经填充了
            holder = new VideoCardViewHolder(headerView,0);
        }else {
            // Inflated with attachToRoot false, so the view carries layout params that
            // computeLayoutParams can resize.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepager_videocard, parent, false);
            ViewGroup.LayoutParams layoutParams = computeLayoutParams(view);
            view.setLayoutParams(layoutParams);
            holder = new VideoCardViewHolder(view,layoutParams.width);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position)==0){
            //头部无需填充
        }else {
            // With a header, position 3 maps to video index 2.
            int index = position;
            if(headerView!=null){
                index = position-1;
            }
            final VideoCardViewHolder viewHolder = (VideoCardViewHolder) holder;
            final HomePager_VideoModel video = videos.get(index);
            int radius = DensityUtil.dpToPx(8, context);
            // Without a thumbnail url the placeholder colour is shown, not a recycled card's image.
            if(StringUtil.isNotEmpty(video.getVideoThumbUrl())){
                ImageLoader2.loadCornerImage(video.getVideoThumbUrl(),viewHolder.thumb,context,radius,radius,radius,radius);
            }else {
                ImageLoader2.loadResImage(R.color.SwipProgressColor,viewHolder.thumb,context);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(itemClickListener!=null){
                        // Subtracts 1 for the header only when there is one, giving the data index.
                        itemClickListener.onItemClick(video,viewHolder.getAdapterPosition()-(headerView!=null?1:0));
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list, possible when the constructor is given null, counts as empty.
        return (videos==null?0:videos.size())+(headerView==null?0:1);
    }

    /**
     * Splits the screen width, less four 5 dp gaps, into three equal columns with integer
     * division, and stores the result in itemWidth and itemHeight. For example, on a 1080 px
     * screen where 5 dp is 15 px, each card is (1080 - 60) / 3 = 340 px wide and 340 + 15 = 355 px
     * tall.
     */
    private ViewGroup.LayoutParams computeLayoutParams(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
        int recyclerViewHorizontalPadding = DensityUtil.dpToPx(5,context)*4;
        itemWidth = (displayWidth - recyclerViewHorizontalPadding) / 3;
        itemHeight = (displayWidth - recyclerViewHorizontalPadding) / 3;
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight+DensityUtil.dpToPx(5,context);
        return layoutParams;
    }

    public void setLoadListener(OnLoadListener listener){
        this.loadListener = listener;
        // Calls onLoad at once with the last adapter position and whether a header exists, so the
        // listener must not be null; for example, 10 videos plus a header gives 11 - 1 = 10.
        loadListener.onLoad(getItemCount()-1,headerView!=null);
    }
    public void setItemClickListener(OnItemClickListener<HomePager_VideoModel> itemClickListener){
        this.itemClickListener = itemClickListener;
    }
    public class VideoCardViewHolder extends RecyclerView.ViewHolder{

        /**
         * The width sets both sides of the thumbnail, making it square; the header view is left
         * untouched.
         */
        public VideoCardViewHolder(View itemView, int width) {
            super(itemView);
            if(itemView!=headerView) {
                thumb = ViewUtils.findView(itemView, R.id.video_item_thumb);
                thumb.getLayoutParams().height = width;
                thumb.getLayoutParams().width = width;
            }
        }
        private ImageView thumb;
    }
    private OnLoadListener loadListener;
    public interface OnLoadListener{
        void onLoad(int position,boolean hasHeader);
    }
    Context context;
    List<HomePager_VideoModel> videos;

    private  int itemWidth =0;
    private int itemHeight =0;
    OnItemClickListener<HomePager_VideoModel> itemClickListener;

    private View headerView;
}
