/*
 * Builds an onboarding pager. onCreate feeds two parallel string arrays, titles and texts, to
 * GuidePagerAdapter. The adapter builds one page per title, with a cycling background colour, a
 * page counter and, on the last page only, an enter button. That button calls enterMain, which
 * starts the home screen with a fade and finishes the guide so back does not return to it.
 */
package com.elriza.showchat.UI.LoginReg;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elriza.showchat.R;
import com.elriza.showchat.UI.BaseActivity;
import com.elriza.showchat.UI.MainEnterActivity;

/**
 * 导航页: shown once after the guide version changed (AppUpdater.isGuidVersionChanged has already
 * recorded the new version). The last page's button opens the home screen.
 */
public class ActivityGuideView extends BaseActivity {
    ActivityGuideView self;
    // one plain colour per page
    static final int[] PAGE_COLORS = {Color.rgb(0xff, 0x5a, 0x7e), Color.rgb(0x21, 0x96, 0xf3), Color.rgb(0x4c, 0xaf, 0x50)};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        self = this;
        ViewPager pager = findView(R.id.Guide_Pager);
        pager.setAdapter(new GuidePagerAdapter(getResources().getStringArray(R.array.guide_titles),
                getResources().getStringArray(R.array.guide_texts)));
    }

    void enterMain() {
        startActivity(new Intent(self, MainEnterActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    /**
     * The pager creates and destroys page views on demand. The object instantiateItem returns is
     * the page view itself, and isViewFromObject relies on that identity.
     */
    class GuidePagerAdapter extends PagerAdapter {
        final String[] titles;
        final String[] texts;

        GuidePagerAdapter(String[] titles, String[] texts) {
            this.titles = titles;
            this.texts = texts;
        }

        @Override
        public int getCount() {
            // The page count follows titles. texts must have at least as many entries, or
            // instantiateItem throws ArrayIndexOutOfBoundsException for the missing index.
            return titles.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutInflater.from(self).inflate(R.layout.guide_page, container, false);
            // Colours cycle by modulo: with three colours, index 4 takes 4 % 3 = 1, the second
            // colour.
            page.setBackgroundColor(PAGE_COLORS[position % PAGE_COLORS.length]);
            ((TextView) findViewIn(page, R.id.Guide_PageTitle)).setText(titles[position]);
            ((TextView) findViewIn(page, R.id.Guide_PageText)).setText(texts[position]);
            ((TextView) findViewIn(page, R.id.Guide_PageNumber)).setText((position + 1) + "/" + getCount());
            // Only the last page gets the enter button; in a three-title guide that is index 2,
            // whose counter reads 3/3.
            if (position == getCount() - 1) {
                View enter = findViewIn(page, R.id.Guide_Enter);
                enter.setVisibility(View.VISIBLE);
                enter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterMain();
                    }
                });
            }
            // The adapter must add the page to the container itself; PagerAdapter does not do it
            // for the adapter.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
