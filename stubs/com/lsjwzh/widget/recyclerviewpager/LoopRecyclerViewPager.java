// Small replacement for a paging RecyclerView library that is not served here: a scroll that
// stops snaps to one whole item, a fling moves by at most one page when single-page fling is on,
// and positions loop over the adapter's items.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * The library's loop pager wraps the adapter so that positions repeat almost endlessly; this stub
 * keeps the adapter as given, so looping shows only in the modulo of getActualCurrentPosition and
 * in the wrap-around of a single-page fling.
 */
public class LoopRecyclerViewPager extends RecyclerView {
    private float triggerOffset = 0.25f;
    private float flingFactor = 0.15f;
    private boolean singlePageFling;

    public LoopRecyclerViewPager(Context context) {
        super(context);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTriggerOffset(float triggerOffset) {
        this.triggerOffset = triggerOffset;
    }

    public void setFlingFactor(float flingFactor) {
        this.flingFactor = flingFactor;
    }

    public void setSinglePageFling(boolean singlePageFling) {
        this.singlePageFling = singlePageFling;
    }

    private boolean isHorizontal() {
        return !(getLayoutManager() instanceof LinearLayoutManager)
                || ((LinearLayoutManager) getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL;
    }

    /** The adapter position of the item that fills most of the pager, taken modulo the count. */
    public int getActualCurrentPosition() {
        if (getAdapter() == null || getAdapter().getItemCount() == 0 || getChildCount() == 0)
            return 0;
        View first = getChildAt(0);
        int position = getChildAdapterPosition(first);
        int size = isHorizontal() ? first.getWidth() : first.getHeight();
        int hidden = isHorizontal() ? -first.getLeft() : -first.getTop();
        if (size > 0 && hidden > size * triggerOffset && getChildCount() > 1)
            position = getChildAdapterPosition(getChildAt(1));
        return Math.max(position, 0) % getAdapter().getItemCount();
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (singlePageFling && getAdapter() != null && getAdapter().getItemCount() > 0) {
            int velocity = isHorizontal() ? velocityX : velocityY;
            int next = getActualCurrentPosition() + Integer.signum(velocity);
            smoothScrollToPosition((next + getAdapter().getItemCount()) % getAdapter().getItemCount());
            return true;
        }
        return super.fling((int) (velocityX * flingFactor), (int) (velocityY * flingFactor));
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && getChildCount() > 0) {
            int position = getActualCurrentPosition();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (getChildAdapterPosition(child) == position) {
                    int offset = isHorizontal() ? child.getLeft() : child.getTop();
                    if (offset != 0)
                        smoothScrollBy(isHorizontal() ? offset : 0, isHorizontal() ? 0 : offset);
                    return;
                }
            }
        }
    }
}
