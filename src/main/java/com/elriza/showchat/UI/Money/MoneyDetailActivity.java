/*
 * Shows two pages of wallet history in a ViewPager under two tab labels. Tapping a label switches
 * the page. The page listener then moves the selected background to the label of the current page,
 * so the highlight follows both taps and swipes.
 */
package com.elriza.showchat.UI.Money;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elriza.showchat.R;
import com.elriza.showchat.UI.BaseActivity;
import com.elriza.showchat.adapter.MoneyPagerAdapter;

/**
 * 钱包操作明细
 */
public class MoneyDetailActivity extends BaseActivity implements View.OnClickListener {
    ViewPager detailPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_detail);
        detailPager = findView(R.id.DetailViewPager);
        detailPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 belongs to the account label and any other position to the income
                // label. Exactly one label keeps the selected background.
                if (position == 0) {
                    findView(R.id.Detail_AccountTv).setBackgroundResource(R.drawable.detail_title_selected);
                    findView(R.id.Detail_IncomeTv).setBackground(null);
                } else {
                    findView(R.id.Detail_AccountTv).setBackground(null);
                    findView(R.id.Detail_IncomeTv).setBackgroundResource(R.drawable.detail_title_selected);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        detailPager.setAdapter(new MoneyPagerAdapter(getSupportFragmentManager()));
        detailPager.setCurrentItem(0);

        findView(R.id.Detail_AccountTv).setOnClickListener(this);
        findView(R.id.Detail_IncomeTv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks only change the page; the highlight is updated by onPageSelected.
        switch (v.getId()) {
            case R.id.Detail_AccountTv:
                detailPager.setCurrentItem(0);
                break;

            case R.id.Detail_IncomeTv:
                detailPager.setCurrentItem(1);
                break;
        }
    }
}
