/*
 * Full-screen pager for previewing images and toggling each one's selection from a check item in
 * the bottom bar. setImageList() hands the list to the pager adapter and jumps to a page. The
 * page-change listener and the check item both read the current page's item and set the large
 * checkbox image from its selected flag. Selection is stored on the ImageItem objects themselves,
 * so a caller reads the result through getImageArgs(), which returns the adapter's pages. A
 * positive maxCount caps how many items can be selected at once.
 */
package com.elriza.showchat.CustomView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elriza.showchat.R;
import com.elriza.showchat.adapter.GalleryPagerAdapter;
import com.elriza.showchat.util.ImageScanner;
import com.elriza.showchat.util.ToastUtil;
import com.elriza.showchat.util.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageGalleryView extends FrameLayout {
    View rootView;
    View topBar;
    View bottomBar;
    LinearLayout checkItem;
    ImageView largeCheckBox;
    /**
     * Selection cap. At zero or below, including the default, the click handler skips the check
     * and any number of items can be selected.
     */
    int maxCount;
    ViewPager viewPager;
    GalleryPagerAdapter adapter;

    public ImageGalleryView(Context context) {
        super(context);
        this.initViews();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    private void initViews() {
        this.rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.fragment_fullscreen_gallery, null);
        // -1 is MATCH_PARENT for both sides, so the inflated layout fills this frame.
        this.addView(this.rootView, new FrameLayout.LayoutParams(-1, -1));
        this.topBar = ViewUtils.findView(this.rootView, R.id.top_bar);
        this.bottomBar = ViewUtils.findView(this.rootView, R.id.bottombar);
        this.checkItem = ViewUtils.findView(this.bottomBar, R.id.fullscreen_checkitem);
        this.largeCheckBox = ViewUtils.findView(this.bottomBar, R.id.albumn_large_checkbox);
        this.viewPager = ViewUtils.findView(this.rootView, R.id.GalleryViewPager);

        // Starts empty; the pages arrive later through setImageList().
        this.adapter = new GalleryPagerAdapter(new ArrayList<ImageScanner.ImageItem>(), this.getContext());

        this.viewPager.setAdapter(this.adapter);
        this.viewPager.setOnPageChangeListener(this.pageChangeListener);
        this.viewPager.setCurrentItem(0);
        checkItem.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ImageScanner.ImageItem image = adapter.getPage(viewPager.getCurrentItem());
                // The count comes from scanning every page on each tap and is not cached. Example:
                // with maxCount 3 and three pages selected, tapping an unselected page shows the
                // toast and returns without change, while tapping a selected page passes the check
                // and deselects it.
                if (maxCount > 0) {
                    int selectImageCount = 0;
                    Iterator it = adapter.getPages().iterator();
                    while (it.hasNext()) {
                        ImageScanner.ImageItem item = (ImageScanner.ImageItem) it.next();
                        if (item.isSelected()) {
                            selectImageCount++;
                        }
                    }

                    if ((!(image.isSelected())) && (selectImageCount >= maxCount) ) {
                        ToastUtil.showShortToast("最多只能添加" + maxCount + "张照片!", ImageGalleryView.this.getContext());
                        return;
                    }
                }
                // The flag is flipped first, and then the large checkbox image is set to match the
                // new state.
                image.setSelected(!image.isSelected());
                if (image.isSelected()) {
                    largeCheckBox.setImageResource(R.drawable.albumn_checkbox_on);
                } else {
                    largeCheckBox.setImageResource(R.drawable.albumn_checkbox_off);
                }
            }
        });


    }

    /**
     * Only the item at currentPage sets the checkbox image here. If the adapter returns null for
     * it, the image stays as it was.
     */
    public void setImageList(List<ImageScanner.ImageItem> pageList, int currentPage) {
        this.adapter.setPages(pageList);
        this.viewPager.setCurrentItem(currentPage);
        final ImageScanner.ImageItem image = this.adapter.getPage(currentPage);
        if (image != null) {
            if (image.isSelected()) {
                this.largeCheckBox.setImageResource(R.drawable.albumn_checkbox_on);
            } else {
                this.largeCheckBox.setImageResource(R.drawable.albumn_checkbox_off);
            }
        }
    }

    public List<ImageScanner.ImageItem> getImageArgs() {
        return this.adapter.getPages();
    }



    /**
     * Keeps the large checkbox in step with the page swiped to. The scroll callbacks are left
     * empty.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
            if ( viewPager != null) {
                viewPager.setCurrentItem(position);
            }
            final ImageScanner.ImageItem image = adapter.getPage(position);
            if (image != null) {
                if (image.isSelected()) {
                    largeCheckBox.setImageResource(R.drawable.albumn_checkbox_on);
                } else {
                    largeCheckBox.setImageResource(R.drawable.albumn_checkbox_off);
                }
            }
        }

        public void onPageScrollStateChanged(int state) {
        }
    };
}
