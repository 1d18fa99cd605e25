/*
 * Text view with a hook for drawing under its text and a way to strip the color spans it marks
 * with its own span type.
 */
package ir.caldenix.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import format.NumberFormats;

import java.text.NumberFormat;

public class TextViewEx extends AppCompatTextView {

  public TextViewEx(Context context) {
    super(context);
  }

  public TextViewEx(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public interface OnDrawListener {
    void drawOver(Canvas canvas);
  }

  public OnDrawListener drawListener;

  @Override
  public final void onDraw(Canvas canvas) {
    // Calling the listener before super.onDraw places its drawing beneath the text.
    if (drawListener != null) {
      drawListener.drawOver(canvas);
    }
    super.onDraw(canvas);
  }

  public void setOnDrawListener(OnDrawListener drawListener) {
    this.drawListener = drawListener;
  }

  public final Handler handler = new Handler(Looper.getMainLooper());
  public long lastUpdateTime;
  public boolean spansRemoved = false;

  /**
   * A distinct subclass, so clearSpans can remove only these spans and leave other
   * ForegroundColorSpans in place.
   */
  public static final class ForegroundSpanEx extends ForegroundColorSpan {

    public ForegroundSpanEx(int color) {
      super(color);
    }
  }

  public final void clearSpans() {
    // Works on a copy of the text, so spans of other types survive. The result replaces the
    // displayed text through setText.
    spansRemoved = true;
    handler.removeCallbacks(null);
    SpannableString spannable = new SpannableString(getText());
    NumberFormat numberFormat = NumberFormats.DEFAULT;
    Object[] spans = spannable
        .getSpans(0, spannable.length(), ForegroundSpanEx.class);
    for (Object span : spans) {
      spannable.removeSpan(span);
    }
    setText(spannable);
  }
}
