/*
 * Fills a RecyclerView grid with square image thumbnails sized to fit three across the screen.
 * Glide loads each image from the item's thumbnail file when it exists and from the original file
 * otherwise. Tapping a cell passes the item and position to OnItemClickListener. Tapping the
 * checkbox flips the item's selected flag directly in the shared list, limited to maxSelect
 * selected items when maxSelect is above zero. The checkbox stays hidden until Glide reports the
 * image ready, so an item whose files are missing or fail to load offers no checkbox. Callers read
 * the selection back through getItems.
 */
package com.elriza.showchat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elriza.showchat.R;
import com.elriza.showchat.util.DensityUtil;
import com.elriza.showchat.util.ImageScanner;
import com.elriza.showchat.util.ToastUtil;
import com.elriza.showchat.util.ViewUtils;

import java.io.File;
import java.util.List;

/**
 * 相册缩略图列表适配器
 */
public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * When a list already exists, setItems refills this same list, so a list handed to the
     * constructor is changed in place by later calls.
     */
    List<ImageScanner.ImageItem> items;
    Context context;
    OnItemClickListener listener;
    /**
     * Zero or below means there is no limit on how many items can be selected.
     */
    int maxSelect;
    private int thumbWidth;
    private int thumbHeight;

    public AlbumAdapter(Context context, List<ImageScanner.ImageItem> items, int maxSelect) {
        this.context = context;
        this.items = items;
        this.maxSelect = maxSelect;
    }

    /**
     * items must be non-null when a list is already held, because addAll is called on it.
     */
    public void setItems(List<ImageScanner.ImageItem> items) {
        if (this.items == null) {
            this.items = items;
        } else {
            this.items.clear();
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<ImageScanner.ImageItem> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching it gives the view layout params that
        // computeLayoutParams can resize.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_albumn_thumbnail, parent, false);
        ViewGroup.LayoutParams params = computeLayoutParams(view);
        view.setLayoutParams(params);
        // The computed width is passed on so the holder can make the preview square at that size.
        return new AlbumViewHolder(view, params.width);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AlbumViewHolder viewHolder= (AlbumViewHolder) holder;
        // Clears padding and the image that a recycled holder may still carry.
        viewHolder.preview.setPadding(0, 0, 0, 0);
        viewHolder.preview.setImageDrawable(null);
        final ImageScanner.ImageItem item = items.get(position);
        // The click reports the item and position captured at bind time.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item, position);
                }
            }
        });
        // Hidden at each bind and shown only from Glide's onResourceReady, so a recycled holder
        // does not show a checkbox over an image that is not loaded yet.
        viewHolder.checkbox.setVisibility(View.GONE);
        if (item.isSelected()) {
            viewHolder.checkbox.setImageResource(R.drawable.albumn_checkbox_on);
        } else {
            viewHolder.checkbox.setImageResource(R.drawable.albumn_checkbox_off);
        }

        viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 仅有最大选择数大于0时限制选择数目
                if(maxSelect > 0){
                    // Counts every selected item in the list on each tap. For example, with
                    // maxSelect 9 and 9 already selected, tapping an unselected item shows the
                    // toast and stops, while tapping a selected one still deselects it.
                    int selectCount = 0;
                    for (ImageScanner.ImageItem model : items) {
                        if (model.isSelected()) {
                            selectCount++;
                        }
                    }

                    // 检查当前选择数
                    if (!item.isSelected() && selectCount >= maxSelect) {
                        ToastUtil.showShortToast("最多只能添加" + maxSelect + "张照片!", context);
                        return;
                    }
                }
                // Flips the model flag and updates the icon directly, with no adapter refresh.
                item.setSelected(!item.isSelected());
                if (item.isSelected()) {
                    viewHolder.checkbox.setImageResource(R.drawable.albumn_checkbox_on);
                } else {
                    viewHolder.checkbox.setImageResource(R.drawable.albumn_checkbox_off);
                }
            }
        });

        // 优先查看缩略图文件
        if (item.getThumbnailPath() != null) {
            File file = new File(item.getThumbnailPath());
            if (file.exists()) {
                // Both listener callbacks return false, so Glide still handles the result itself;
                // the listener only switches checkbox visibility.
                Glide.with(context)
                        .load(file)
                        .a()
                        .listener(new RequestListener<File, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                                viewHolder.checkbox.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                viewHolder.checkbox.setVisibility(View.VISIBLE);
                                return false;
                            }
                        })
                        .into(viewHolder.preview);
                // Stops here so the original file is not loaded as well. If the thumbnail path is
                // set but the file is missing, binding falls through to the original path.
                return;
            }
        }

        // 使用原文件
        if (item.getPath() != null) {
            File file = new File(item.getPath());
            // When neither file exists, the preview stays cleared and the checkbox stays hidden.
            if (file.exists()) {
                Glide.with(context)
                        .load(file)
                        .a()
                        .listener(new RequestListener<File, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                                viewHolder.checkbox.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                viewHolder.checkbox.setVisibility(View.VISIBLE);
                                return false;
                            }
                        })
                        .into(viewHolder.preview);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    /**
     * Three columns with four 5 dp gaps; thumbWidth and thumbHeight get the same value, so cells
     * are square. For example, a 1080 px wide screen at density 3 gives space 15, so each side is
     * (1080 - 60) / 3 = 340.
     */
    private ViewGroup.LayoutParams computeLayoutParams(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = context.getResources().getDisplayMetrics().widthPixels;

        // 重新计算并设置列表宽
        int space = DensityUtil.dpToPx(5, context);
        thumbWidth = (width - space * 4) / 3;
        thumbHeight = (width - space * 4) / 3;
        params.width = thumbWidth;
        params.height = thumbHeight;
        return params;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ImageScanner.ImageItem data, int position);
    }

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {

        ImageView preview;
        FrameLayout container;
        ImageView checkbox;

        /**
         * width is applied to both sides of the preview, matching the square cell size from
         * computeLayoutParams.
         */
        public AlbumViewHolder(View itemView, int width) {
            super(itemView);

            preview = ViewUtils.findView(itemView, R.id.previewimg);
            container = ViewUtils.findView(itemView, R.id.fl);
            checkbox = ViewUtils.findView(itemView, R.id.albumn_checkbox);
            preview.getLayoutParams().width = width;
            preview.getLayoutParams().height = width;
        }
    }
}
