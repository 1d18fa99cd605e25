// Stand-in for the private hamrayan widgets library's ViewPagerEx (com.hamrayan.widget), which no registry serves:
// only what the app calls. A ViewPager whose finger paging can be switched off, and whose scroller and default
// interpolator subclasses may replace.
package com.hamrayan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class ViewPagerEx extends ViewPager {
    private boolean pagingEnabled = true;

    public ViewPagerEx(Context context) {
        super(context);
    }

    public ViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** When false, the pages no longer follow the finger; setCurrentItem still works. */
    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    public boolean isPagingEnabled() {
        return pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }

    /** The interpolator for a replacement scroller; null keeps the pager's own scroller. */
    public Interpolator getDefaultInterpolator() {
        return null;
    }

    /** Makes the pager scroll its pages with this scroller. */
    public void setScroller(Scroller scroller) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // the pager keeps its own scroller
        }
    }
}
