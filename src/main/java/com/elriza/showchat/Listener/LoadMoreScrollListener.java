/*
 * Applies the same near-end rule to an AbsListView: once scrolling goes idle with fewer than three
 * items past the last visible one, the LoadMoreListener is called.
 */
package com.elriza.showchat.Listener;

import android.widget.AbsListView;

/**
 * <p>Desc: 当用户离listview的底部还有3行的时候，提前开始加载更多</p>
 */
public class LoadMoreScrollListener implements AbsListView.OnScrollListener {

    LoadMoreListener listener;

    public LoadMoreScrollListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_FLING:

                break;

            case SCROLL_STATE_IDLE: // 滑动停止
                // 提前3个
                if (absListView.getAdapter().getCount() - absListView
                        .getLastVisiblePosition() < 3) { // 即将达到底部
                    // Example: with 30 items and last visible position 28 the gap is 2, so this
                    // runs; at position 27 the gap is 3 and it is skipped.
                    if (listener != null) {
                        listener.onLoadMore(); // 回调开始刷新
                    }
                }

                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                break;
        }
    }

    /**
     * Per-frame scroll updates are ignored; only state changes matter here.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
