// Stand-in for CardStackView (com.yuyakaido.android.cardstackview), which no registry serves: only what the app
// calls. Lays the adapter's items out as a stack: the item at the top position in front, up to two more behind it,
// each filling the RecyclerView. Items before the top position are the swiped ones and are not shown.
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CardStackLayoutManager extends RecyclerView.LayoutManager {
    private static final int VISIBLE_COUNT = 3;

    private final Context context;
    final CardStackListener listener;
    private int topPosition;
    private SwipeableMethod swipeableMethod = SwipeableMethod.AutomaticAndManual;
    private SwipeAnimationSetting swipeAnimationSetting = new SwipeAnimationSetting.Builder().build();

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        if (topPosition > count) {
            topPosition = count;
        }
        int last = Math.min(count, topPosition + VISIBLE_COUNT) - 1;
        // back to front, so the top card is drawn last (on top)
        for (int position = last; position >= topPosition; position--) {
            View child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            layoutDecoratedWithMargins(child, getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            int depth = position - topPosition;
            float scale = 1f - 0.05f * depth;
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationX(0f);
            child.setTranslationY(depth * 8f * context.getResources().getDisplayMetrics().density);
            child.setRotation(0f);
        }
    }

    public int getTopPosition() {
        return topPosition;
    }

    public void setTopPosition(int topPosition) {
        this.topPosition = Math.max(0, topPosition);
        requestLayout();
    }

    /** The view of the top card, or null when the stack is empty. */
    public View getTopView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null && getPosition(child) == topPosition) {
                return child;
            }
        }
        return null;
    }

    public SwipeableMethod getSwipeableMethod() {
        return swipeableMethod;
    }

    public void setSwipeableMethod(SwipeableMethod method) {
        swipeableMethod = method;
    }

    public SwipeAnimationSetting getSwipeAnimationSetting() {
        return swipeAnimationSetting;
    }

    public void setSwipeAnimationSetting(SwipeAnimationSetting setting) {
        swipeAnimationSetting = setting;
    }

    /** Moves past the top card after it left the stack, and tells the listener. */
    void onSwiped(View view, Direction direction) {
        int swiped = topPosition;
        topPosition++;
        requestLayout();
        if (listener != null) {
            listener.onCardDisappeared(view, swiped);
            listener.onCardSwiped(direction);
        }
    }
}
