// Stand-in for CardStackView (com.yuyakaido.android.cardstackview), which no registry serves: only what the app
// calls. A RecyclerView for a CardStackLayoutManager: swipe() throws the top card out as the manager's swipe
// animation setting says; a finger drag past a third of the width (or height) throws it too, a shorter one
// puts it back.
package com.yuyakaido.android.cardstackview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Drives the swipes of a CardStackLayoutManager's top card: swipe() and a finger drag both end in
 * throwOut, which animates the card 1.5 view sizes away and then has the manager move past it. The
 * animating flag blocks new swipes until that animation ends. While a drag moves, the listener
 * gets its direction and a 0 to 1 ratio.
 */
public class CardStackView extends RecyclerView {
    private float downX;
    private float downY;
    private View dragged;
    private boolean animating;

    public CardStackView(Context context) {
        this(context, null);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardStackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private CardStackLayoutManager manager() {
        LayoutManager lm = getLayoutManager();
        return lm instanceof CardStackLayoutManager ? (CardStackLayoutManager) lm : null;
    }

    /** Throws the top card out with the manager's swipe animation setting, when automatic swipes are allowed. */
    public void swipe() {
        CardStackLayoutManager lm = manager();
        if (lm == null || animating || !lm.getSwipeableMethod().canSwipeAutomatically()) {
            return;
        }
        View top = lm.getTopView();
        if (top != null) {
            SwipeAnimationSetting setting = lm.getSwipeAnimationSetting();
            throwOut(lm, top, setting.direction, setting.duration, setting);
        }
    }

    private void throwOut(CardStackLayoutManager lm, View top, Direction direction, int duration,
                          SwipeAnimationSetting setting) {
        animating = true;
        ViewPropertyAnimator anim = top.animate().setDuration(duration).setInterpolator(setting.interpolator);
        switch (direction) {
            case Left:
                anim.translationX(-getWidth() * 1.5f).rotation(-20f);
                break;
            case Right:
                anim.translationX(getWidth() * 1.5f).rotation(20f);
                break;
            case Top:
                anim.translationY(-getHeight() * 1.5f);
                break;
            default:
                anim.translationY(getHeight() * 1.5f);
                break;
        }
        anim.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                top.animate().setListener(null);
                animating = false;
                lm.onSwiped(top, direction);
            }
        }).start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        CardStackLayoutManager lm = manager();
        if (lm != null && !animating && lm.getSwipeableMethod().canSwipeManually()) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = e.getX();
                downY = e.getY();
                dragged = lm.getTopView();
            } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && dragged != null) {
                float slop = 8 * getResources().getDisplayMetrics().density;
                if (Math.abs(e.getX() - downX) > slop || Math.abs(e.getY() - downY) > slop) {
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        CardStackLayoutManager lm = manager();
        if (lm == null || dragged == null || animating || !lm.getSwipeableMethod().canSwipeManually()) {
            return super.onTouchEvent(e);
        }
        float dx = e.getX() - downX;
        float dy = e.getY() - downY;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                dragged.setTranslationX(dx);
                dragged.setTranslationY(dy);
                dragged.setRotation(20f * dx / Math.max(1, getWidth()));
                if (lm.listener != null) {
                    boolean horizontal = Math.abs(dx) >= Math.abs(dy);
                    Direction d = horizontal ? (dx < 0 ? Direction.Left : Direction.Right)
                            : (dy < 0 ? Direction.Top : Direction.Bottom);
                    float ratio = horizontal ? Math.abs(dx) / Math.max(1, getWidth())
                            : Math.abs(dy) / Math.max(1, getHeight());
                    lm.listener.onCardDragging(d, Math.min(1f, ratio));
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                View view = dragged;
                dragged = null;
                boolean horizontal = Math.abs(dx) >= Math.abs(dy);
                float ratio = horizontal ? Math.abs(dx) / Math.max(1, getWidth()) : Math.abs(dy) / Math.max(1, getHeight());
                // The throw point is fixed here at a third of the width or height, whereas the
                // library reads it from the layout manager's swipe threshold, which defaults to
                // 0.3.
                if (e.getActionMasked() == MotionEvent.ACTION_UP && ratio > 1f / 3f) {
                    Direction d = horizontal ? (dx < 0 ? Direction.Left : Direction.Right)
                            : (dy < 0 ? Direction.Top : Direction.Bottom);
                    throwOut(lm, view, d, Duration.Normal.duration, lm.getSwipeAnimationSetting());
                } else {
                    view.animate().translationX(0f).translationY(0f).rotation(0f)
                            .setDuration(Duration.Normal.duration).start();
                    if (lm.listener != null) {
                        lm.listener.onCardCanceled();
                    }
                }
                return true;
            }
            default:
                return true;
        }
    }
}
