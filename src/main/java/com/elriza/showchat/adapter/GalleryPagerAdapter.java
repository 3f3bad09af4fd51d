/*
 * Supplies full-screen image pages for a ViewPager, one inflated layout per ImageItem in the pages
 * list. instantiateItem builds a page, sizes and loads its image when the item's path names an
 * existing file, adds the view to the container and returns that view as the page key.
 * isViewFromObject matches pages by identity, and destroyItem removes the same view. A tap on any
 * page calls the listener field when one has been assigned, and setPages refreshes the list and
 * notifies the pager.
 */
package com.elriza.showchat.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elriza.showchat.Model.ImgOptions;
import com.elriza.showchat.R;
import com.elriza.showchat.util.ImageScanner.ImageItem;
import com.elriza.showchat.util.ImageUtils;
import com.elriza.showchat.util.ImageLoader2;
import com.elriza.showchat.util.ViewUtils;

import java.io.File;
import java.util.List;

public class GalleryPagerAdapter extends PagerAdapter{

    /**
     * Keeps the given list object itself rather than a copy, so a later setPages clears and
     * refills that same list; the inflater is fetched from the context once here.
     */
    public GalleryPagerAdapter(List<ImageItem> pages, Context context) {
        this.pages = pages;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setPages(List<ImageItem> pages) {

        // With no list yet the new one is adopted; otherwise the existing list is cleared and
        // refilled in place, which also changes the list the caller passed to the constructor.
        if(this.pages==null) {
            this.pages=pages;
        }else {
            this.pages.clear();
            this.pages.addAll(pages);
        }
        notifyDataSetChanged();
    }

    public List<ImageItem> getPages() {
        return pages;
    }

    /**
     * A position outside the list throws, as List.get does.
     */
    public ImageItem getPage(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their root view, because instantiateItem returns the view it added.
        return view==object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent, so the view is attached to the container only by the addView
        // call below.
        View view = inflater.inflate(R.layout.layout_timelinegalleryfullscreen,null);
        ImageView imageView = ViewUtils.findView(view,R.id.gallery_fullscreen_imageview);
        ImageItem page = pages.get(position);
        // A null path or a missing file leaves the image view empty but still yields a page, so
        // the page count stays equal to the list size.
        if(page.getPath()!=null) {
            File file = new File(page.getPath());
            if (file.exists()) {
                ImgOptions options = ImageUtils.getImageOptions(page.getPath(), context);
                // The view is sized from the image's own dimensions before loading, via the
                // options' getWidth and getHeight.
                imageView.getLayoutParams().width = options.getWidth();
                imageView.getLayoutParams().height = options.getHeight();
                ImageLoader2.loadImage(page.getPath(), imageView, context);
            }
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is only read here; while it is null a tap does nothing.
                if(listener!=null){
                    listener.onTap();
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    public interface OnPageTapListener{
        void onTap();
    }
    Context context;
    List<ImageItem> pages;
    LayoutInflater inflater;
    OnPageTapListener listener;
}
