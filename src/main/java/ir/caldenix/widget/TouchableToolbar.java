/*
 * A Toolbar whose own touch handling always reports touches as unhandled, so they go back to the
 * parent instead of being consumed by the bar.
 */
package ir.caldenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.Toolbar;

public class TouchableToolbar extends Toolbar {
    public TouchableToolbar(Context context) {
        super(context);
    }

    public TouchableToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
