/*
 * A text view that can hand its canvas to a listener before the normal text is drawn, and can
 * remove its marker coloring on request. stripMarkers copies the current text, drops every
 * MarkerSpan from the copy, sets the copy back as the text, and sets the stripped flag.
 */
package ir.caldenix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.e0_2;

import util.SpanUtils;

/**
 * A specialized TextView with support for stripping markers and allows usage of a new interface to receive {@link Canvas} on drawing.
 */
public class TextViewEx extends e0_2 {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public long timestamp;
    public OnDrawListener onDrawListener;
    public boolean stripped = false;

    public TextViewEx(Context context) {
        super(context);
    }

    public TextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDrawListener(OnDrawListener listener) {
        this.onDrawListener = listener;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        OnDrawListener listener = this.onDrawListener;
        if (listener != null) {
            // The listener draws before the text is rendered, so anything it paints ends up
            // beneath the text.
            listener.draw(canvas);
        }
        super.onDraw(canvas);
    }

    public final void stripMarkers() {
        stripped = true;
        handler.removeCallbacks(null);
        // The text is copied into a SpannableString so that spans can be removed from it before it
        // is set back.
        SpannableString string = new SpannableString(getText());
        SpanUtils.removeSpans(string, MarkerSpan.class);
        setText(string);
    }

    public interface OnDrawListener {
        void draw(Canvas canvas);
    }

    /**
     * This is a separate subclass so that stripMarkers removes only these spans and leaves other
     * foreground color spans in place.
     */
    public static final class MarkerSpan extends ForegroundColorSpan {
        public MarkerSpan(int color) {
            super(color);
        }
    }
}
