/*
 * Shows two pages from QueuePagerAdapter in a ViewPager: the focus list at position 0 and the fans
 * list at 1, with a title tab for each. Tapping a tab moves the pager, and selecting a page moves
 * the highlight background between the two tabs. The counts on both tabs come from
 * MessageApi.fetchFocusCounts, once in onCreate and again each time refreshCounts, the
 * DataRefreshListener hook, is called.
 */
package com.elriza.showchat.UI.Queue;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.elriza.showchat.Listener.DataCallback;
import com.elriza.showchat.Model.UIModel.FocusCountModel;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.BaseActivity;
import com.elriza.showchat.adapter.QueuePagerAdapter;
import com.elriza.showchat.api.MessageApi;

public class FocusQueueActivity extends BaseActivity implements View.OnClickListener, FocusListFragment.DataRefreshListener {

    ViewPager viewPager;
    TextView focusCountView, fansCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus_queue);
        focusCountView = findView(R.id.FocusQueue_FocusTv);
        fansCountView = findView(R.id.FocusQueue_FansTv);
        viewPager = findView(R.id.FocusViewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Position 0 highlights the focus tab and every other position highlights the fans
                // tab, matching the indices onClick uses.
                if(position==0) {
                    findView(R.id.FocusQueue_FocusTv).setBackgroundResource(R.drawable.detail_title_selected);
                    findView(R.id.FocusQueue_FansTv).setBackground(null);
                } else {
                    findView(R.id.FocusQueue_FocusTv).setBackground(null);
                    findView(R.id.FocusQueue_FansTv).setBackgroundResource(R.drawable.detail_title_selected);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Page indices 0 and 1 used here and in onClick must follow the page order of
        // QueuePagerAdapter.
        viewPager.setAdapter(new QueuePagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(0);
        findView(R.id.FocusQueue_FocusTv).setOnClickListener(this);
        findView(R.id.FocusQueue_FansTv).setOnClickListener(this);
        loadFocusCounts();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.FocusQueue_FocusTv:
                viewPager.setCurrentItem(0);
                break;
            case R.id.FocusQueue_FansTv:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    // 重新加载数量
    @Override
    public void refreshCounts() {
        loadFocusCounts();
    }

    void loadFocusCounts()  {
        // onStart does nothing, and onError leaves both labels with the text they already had.
        MessageApi.fetchFocusCounts(new DataCallback<FocusCountModel>() {
            @Override
            public void onStart() {
            }
            @Override
            public void onSuccess(FocusCountModel result) {
                // The label is two characters, so the span covers the count digits from index 2 to
                // the end at 13 dip; for example 25 fans gives a string of length 4 and a span
                // over 2..4. A count of zero or less shows only the label.
                if(result.getFansCount() > 0) {
                    SpannableString count = new SpannableString("粉丝" + result.getFansCount());
                    // SPAN_EXCLUSIVE_INCLUSIVE makes the span grow to include any text later added
                    // at its end.
                    count.setSpan(new AbsoluteSizeSpan(13, true), 2, count.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    fansCountView.setText(count);
                } else
                    fansCountView.setText("粉丝");
                if(result.getFollowCount() > 0) {
                    SpannableString count = new SpannableString("关注" + result.getFollowCount());
                    count.setSpan(new AbsoluteSizeSpan(13, true), 2, count.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    focusCountView.setText(count);
                } else
                    focusCountView.setText("关注");
            }
            @Override
            public void onError(int errCode) {

            }
        });
    }
}
