/*
 * Calls a load-more callback when a grid RecyclerView stops scrolling within three items of its
 * end; the fling and drag states do nothing.
 */
package com.elriza.showchat.Listener;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public class GridLoadMoreScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Optional; when null the near-end check still runs but nothing is called.
     */
    GridLoadMoreListener listener;

    public GridLoadMoreScrollListener(GridLoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);


        switch (newState) {
            case RecyclerView.SCROLL_STATE_FLING:

                break;

            case RecyclerView.SCROLL_STATE_IDLE: // 滑动停止
                // Needs a GridLayoutManager. Example: with 20 items and last visible position 18,
                // 20 minus 18 is 2, which is below 3, so loading starts; at position 17 the gap is
                // 3 and it does not.
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView
                        .getLayoutManager();
                // 提前3个
                if (recyclerView.getAdapter().getItemCount() - layoutManager
                        .findLastVisibleItemPosition() < 3) { // 即将达到底部
                    // This runs on each idle stop inside that zone, so repeat calls can occur.
                    if (listener != null) {
                        listener.onLoadMore(); // 回调开始刷新
                    }
                }

                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                break;
        }
    }

    public interface GridLoadMoreListener {
        void onLoadMore();
    }
}
