// Stand-in for the support v7 RecyclerView: a ViewGroup that binds every item of its adapter (no
// recycling), stacks them vertically in rows of spans given by its layout manager, adds the item
// decorations' offsets, scrolls vertically (scrollBy or a touch drag) and tells its scroll listeners.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class RecyclerView extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_FLING = 2;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private final List<ItemDecoration> mDecorations = new ArrayList<>();
    private final List<OnScrollListener> mScrollListeners = new ArrayList<>();
    private final List<ViewHolder> mHolders = new ArrayList<>();
    private final State mState = new State();
    private final Rect mInsets = new Rect();
    private final Rect mOffsets = new Rect();
    private final int mTouchSlop;
    private int mContentHeight;
    private int mScrollOffset;
    private int mScrollState = SCROLL_STATE_IDLE;
    private boolean mDragging;
    private float mLastY;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        if (layout != null) {
            layout.mRecyclerView = this;
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        mDecorations.add(decoration);
        requestLayout();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mObservers.remove(this);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mObservers.add(this);
        }
        mHolders.clear();
        mScrollOffset = 0;
        dataChanged();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    /** Adapter position of the item shown by this child, or -1. */
    public int getChildPosition(View child) {
        for (ViewHolder holder : mHolders) {
            if (holder.itemView == child) {
                return holder.mPosition;
            }
        }
        return -1;
    }

    public int getChildLayoutPosition(View child) {
        return getChildPosition(child);
    }

    /** Binds every item again; a holder is kept for a position whose view type did not change. */
    void dataChanged() {
        List<ViewHolder> old = new ArrayList<>(mHolders);
        for (ViewHolder holder : old) {
            holder.mPosition = -1;
        }
        mHolders.clear();
        removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            int type = mAdapter.getItemViewType(i);
            ViewHolder holder = i < old.size() && old.get(i).mViewType == type
                    ? old.get(i) : mAdapter.onCreateViewHolder(this, type);
            holder.mViewType = type;
            holder.mPosition = i;
            mHolders.add(holder);
            mAdapter.onBindViewHolder(holder, i);
            if (holder.itemView.getParent() instanceof ViewGroup) {
                ((ViewGroup) holder.itemView.getParent()).removeView(holder.itemView);
            }
            // Every item's view becomes a child, not only the ones on screen as in the library, so
            // getChildCount counts all items and each item is measured and laid out on every pass.
            addView(holder.itemView);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthSpec);
        // Without a layout manager the items still lay out here in one column, whereas the library
        // skips layout entirely.
        int spans = mLayout == null ? 1 : Math.max(1, mLayout.spanCount());
        int avail = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int rowTop = 0, rowHeight = 0, column = 0;
        for (ViewHolder holder : mHolders) {
            View child = holder.itemView;
            // A span size outside 1..spanCount is clamped here, whereas the library's
            // GridLayoutManager throws for one larger than its span count.
            int span = mLayout == null ? 1 : Math.max(1, Math.min(spans, mLayout.spanSize(holder.mPosition)));
            if (column + span > spans) {
                rowTop += rowHeight;
                rowHeight = 0;
                column = 0;
            }
            mInsets.setEmpty();
            for (ItemDecoration decoration : mDecorations) {
                mOffsets.setEmpty();
                decoration.getItemOffsets(mOffsets, child, this, mState);
                mInsets.left += mOffsets.left;
                mInsets.top += mOffsets.top;
                mInsets.right += mOffsets.right;
                mInsets.bottom += mOffsets.bottom;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = avail * column / spans;
            int right = avail * (column + span) / spans;
            int horizontal = mInsets.left + mInsets.right + lp.leftMargin + lp.rightMargin;
            int vertical = mInsets.top + mInsets.bottom + lp.topMargin + lp.bottomMargin;
            child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY), horizontal, lp.width),
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), vertical, lp.height));
            holder.mLeft = left + mInsets.left + lp.leftMargin;
            holder.mTop = rowTop + mInsets.top + lp.topMargin;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + vertical);
            column += span;
        }
        mContentHeight = rowTop + rowHeight;
        setMeasuredDimension(width, resolveSize(mContentHeight + getPaddingTop() + getPaddingBottom(), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mScrollOffset = Math.min(mScrollOffset, maxScrollOffset());
        for (ViewHolder holder : mHolders) {
            View child = holder.itemView;
            int left = getPaddingLeft() + holder.mLeft;
            int top = getPaddingTop() + holder.mTop - mScrollOffset;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    private int maxScrollOffset() {
        return Math.max(0, mContentHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return direction < 0 ? mScrollOffset > 0 : mScrollOffset < maxScrollOffset();
    }

    /** Scrolls the list by y pixels; outside a drag it passes through FLING back to IDLE. */
    @Override
    public void scrollBy(int x, int y) {
        if (mScrollState != SCROLL_STATE_IDLE) {
            scrollContent(y);
            return;
        }
        setScrollState(SCROLL_STATE_FLING);
        scrollContent(y);
        setScrollState(SCROLL_STATE_IDLE);
    }

    private void scrollContent(int dy) {
        int to = Math.max(0, Math.min(maxScrollOffset(), mScrollOffset + dy));
        int moved = to - mScrollOffset;
        if (moved == 0) {
            return;
        }
        mScrollOffset = to;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(-moved);
        }
        invalidate();
        // Listeners get onScrolled only for an actual scroll here, whereas the library also calls
        // it with zero deltas when a layout changes the visible range.
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrolled(this, 0, moved);
        }
    }

    private void setScrollState(int state) {
        if (state == mScrollState) {
            return;
        }
        mScrollState = state;
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrollStateChanged(this, state);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return trackDrag(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackDrag(event);
        return true;
    }

    private boolean trackDrag(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getY() - mLastY) > mTouchSlop) {
                    mDragging = true;
                    mLastY = event.getY();
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    setScrollState(SCROLL_STATE_DRAGGING);
                } else if (mDragging) {
                    int dy = (int) (mLastY - event.getY());
                    mLastY -= dy;
                    scrollContent(dy);
                }
                break;
            // Letting go stops the list at once here, with no fling from the drag's speed as in
            // the library.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    setScrollState(SCROLL_STATE_IDLE);
                }
                break;
        }
        return mDragging;
    }

    /** First (or last) adapter position whose view shows inside the list's bounds, or -1. */
    int findVisiblePosition(boolean first) {
        int found = -1;
        for (ViewHolder holder : mHolders) {
            View child = holder.itemView;
            if (child.getBottom() > getPaddingTop() && child.getTop() < getHeight() - getPaddingBottom()) {
                if (first) {
                    return holder.mPosition;
                }
                found = holder.mPosition;
            }
        }
        return found;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> mObservers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<>(mObservers)) {
                view.dataChanged();
            }
        }

        /** Every item is bound again, so the new one shows at its place. */
        public final void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;
        int mPosition = -1;
        int mViewType;
        int mLeft;
        int mTop;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /** Position of this holder's item in the adapter, or -1 once it no longer shows one. */
        public final int getAdapterPosition() {
            return mPosition;
        }
    }

    public static abstract class LayoutManager {
        RecyclerView mRecyclerView;

        int spanCount() {
            return 1;
        }

        int spanSize(int position) {
            return 1;
        }
    }

    // Only the offsets are applied here; there is no onDraw or onDrawOver, so decorations draw
    // nothing.
    public static abstract class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public static abstract class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    // Empty here, without the library's members such as getItemCount.
    public static class State {
    }
}
