// Stand-in for StickyHeaders' StickyHeaderLayoutManager (org.zakariya.stickyheaders), which no registry serves.
// Plain form: a vertical list (LinearLayoutManager) of a SectioningAdapter's headers and items. While the header of
// the section at the top is still laid out, it is moved down to stay at the top edge (pushed up by the next
// section's header); once the list recycles it, it scrolls away like any row.
package org.zakariya.stickyheaders;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StickyHeaderLayoutManager extends LinearLayoutManager {
    private RecyclerView recyclerView;

    public StickyHeaderLayoutManager() {
        super(null, VERTICAL, false);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerView = null;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        pinHeader();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        pinHeader();
        return scrolled;
    }

    /** Moves the top section's header (when attached) to the top edge, pushed up by the next section's header. */
    private void pinHeader() {
        View top = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {
                child.setTranslationY(0f);
                if (top == null || getDecoratedTop(child) < getDecoratedTop(top)) {
                    top = child;
                }
            }
        }
        if (top == null || recyclerView == null) {
            return;
        }
        RecyclerView.ViewHolder topHolder = recyclerView.getChildViewHolder(top);
        if (!(topHolder instanceof SectioningAdapter.ViewHolder)) {
            return;
        }
        int section = ((SectioningAdapter.ViewHolder) topHolder).section;
        View header = null;
        View nextHeader = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            if (holder instanceof SectioningAdapter.HeaderViewHolder) {
                int s = ((SectioningAdapter.ViewHolder) holder).section;
                if (s == section) {
                    header = child;
                } else if (s == section + 1) {
                    nextHeader = child;
                }
            }
        }
        if (header == null) {
            return;
        }
        float y = getPaddingTop() - getDecoratedTop(header);
        if (nextHeader != null) {
            y = Math.min(y, getDecoratedTop(nextHeader) - getDecoratedBottom(header));
        }
        header.setTranslationY(Math.max(0f, y));
    }
}
