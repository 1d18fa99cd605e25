/*
 * Shows a BlankContent's HTML text in an inflated TextViewEx and turns each Blank span into
 * placeholder text covered by a clickable BlankSpan. A draw listener paints a background drawable
 * behind each visible blank. setData must run first: it inflates the layout once, rebuilds text
 * and blankSpans in reading order, and hands the text to the text view. fillBlank and resetBlank
 * find the BlankSpan whose Blank equals the argument, swap the text it covers, reattach it and
 * push the builder back. Selection state lives in each span's focused flag and the shared
 * focusedSpan field, which clicks, focus changes and focusNextEmpty all update.
 */
package ir.caldenix.ui.lessonstory.view;

import androidx.core.content.ContextCompat;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.NoCopySpan;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import html.HtmlParser;

import ir.caldenix.base.widget.TextViewEx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import model.Blank;
import model.BlankContent;
import model.ItemSize;

import style.TextStyler;

import text.ClickMovementMethod;

import util.SpanStartComparator;

public class BlankSpanView<T extends BlankContent> extends FrameLayout {
    /**
     * Holds one entry per Blank, added in the sorted start order used by setData, so
     * focusNextEmpty visits blanks in reading order.
     */
    public final ArrayList<BlankSpan> blankSpans = new ArrayList<>();
    /**
     * These are the layout resource and view id used by setData; the view found by that id must be
     * a TextViewEx because it is assigned without a check.
     */
    public int layoutRes = 2131558462;
    public int textViewId = 2131363222;
    /**
     * This is the placeholder shown in an unanswered blank; when zd.b_2.b(blankText) holds, a
     * fixed label padded with non-breaking spaces is used instead.
     */
    public String blankText;
    /**
     * Read only when the text view is first inflated, so later changes have no effect on an
     * existing text view.
     */
    public int gravity;
    public TextViewEx textView;
    /**
     * The builder owned by this view; fillBlank and resetBlank edit it in place and then set it on
     * the text view again.
     */
    public SpannableStringBuilder text;
    public OnBlankEventListener<T> listener;
    public ItemSize pendingSpan = null;
    public final boolean replaceSpans = true;
    /**
     * When true, setData runs TextStyler.apply on the parsed text before showing it.
     */
    public boolean applyStyle;
    /**
     * Set by BlankSpan.select and cleared by deselect only if it still points to that span;
     * focusNextEmpty starts its search from this span's index.
     */
    public BlankSpan focusedSpan = null;
    public T data;
    /**
     * Picks the Fill or Underline variant of each background drawable in the draw listener.
     */
    public Style blankStyle = Style.Fill;
    /**
     * Kept so taps on the inner text view can be forwarded with this view as the source.
     */
    public View.OnClickListener clickListener;
    // Draws the blank backgrounds behind the visible blank spans.
    public final TextViewEx.OnDrawListener drawListener = new TextViewEx.OnDrawListener() {
        // Both objects are reused on every draw; clipBounds is filled by getClipBounds each time.
        public final Paint paint = new Paint();
        public final Rect clipBounds = new Rect();

        @Override
        public final void onDraw(Canvas canvas) {
            Layout layout = BlankSpanView.this.textView.getLayout();
            // Before the text view has laid out its text there is no layout, so nothing is drawn.
            if (layout == null) {
                return;
            }
            Rect clipBounds = this.clipBounds;
            canvas.getClipBounds(clipBounds);
            // Only lines meeting the clip rectangle, clamped to 0 and the view height, are
            // considered, so spans scrolled or clipped out of view are never fetched.
            int firstLine = layout.getLineForVertical(Math.max(0, clipBounds.top));
            int lastLine = layout.getLineForVertical(Math.min(BlankSpanView.this.getHeight(), clipBounds.bottom));
            int visibleStart = layout.getLineStart(firstLine);
            int visibleEnd = layout.getLineVisibleEnd(lastLine);
            int lineCount = layout.getLineCount();
            CharSequence visibleText = BlankSpanView.this.textView.getText();
            BlankSpan[] spans = null;
            if (visibleText instanceof Spanned) {
                spans = ((Spanned) visibleText).getSpans(visibleStart, visibleEnd, BlankSpanView.BlankSpan.class);
            }
            if (spans == null) {
                return;
            }
            Spanned spanned = (Spanned) BlankSpanView.this.textView.getText();
            final Paint paint = this.paint;
            paint.setStrokeWidth(0.0F);
            // This is the gap removed from the bottom of every non-last line, so rectangles do not
            // cover the spacing below the text. For example, multiplier 1.2 with font spacing 20
            // gives 24, and an extra of 4 makes 28.
            float lineSpacing = BlankSpanView.this.textView.getLineSpacingMultiplier() * BlankSpanView.this.textView.getPaint().getFontSpacing();
            final float spacing = BlankSpanView.this.textView.getLineSpacingExtra() + lineSpacing;
            // This dimension raises the top of every line but the first and lowers the bottom of
            // every line but the last, slightly enlarging each rectangle.
            int padding = BlankSpanView.this.getContext().getResources().getDimensionPixelSize(2131165278);

            for (BlankSpan blankSpan : spans) {
                int spanStart = spanned.getSpanStart(blankSpan);
                int spanEnd = spanned.getSpanEnd(blankSpan);
                int spanStartLine = layout.getLineForOffset(spanStart);
                int spanEndLine = layout.getLineForOffset(spanEnd);
                // A blank that wraps gets one rectangle per line: from the span start to the
                // layout width on its first line, full width on middle lines, and from the line
                // start to the span end on its last line.
                for (int line = spanStartLine; line <= spanEndLine; ++line) {
                    int top = layout.getLineTop(line);
                    if (line > 0) {
                        top -= padding;
                    }
                    int bottom = layout.getLineBottom(line);
                    if (line < lineCount - 1) {
                        bottom = (int) (bottom - spacing);
                    }
                    if (line < lineCount - 1) {
                        bottom += padding;
                    }
                    float left;
                    float right;
                    if (line == spanStartLine) {
                        left = layout.getPrimaryHorizontal(spanStart);
                    } else {
                        left = layout.getPrimaryHorizontal(layout.getLineStart(line));
                    }
                    if (line == spanEndLine) {
                        right = layout.getPrimaryHorizontal(spanEnd);
                    } else {
                        right = layout.getWidth();
                    }
                    // In right-to-left text the end offset can lie left of the start, so the edges
                    // are swapped to keep a positive width.
                    if (right < left) {
                        float swap = right;
                        right = left;
                        left = swap;
                    }
                    // A filled span gets no background. Otherwise the result of zd.b_2.d on the
                    // answer picks the first pair, a focused span the second and any other span
                    // the third, each in its Fill or Underline variant.
                    Drawable dr;
                    if (blankSpan.filled) {
                        dr = null;
                    } else if (zd.b_2.d(blankSpan.answer)) {
                        dr = ContextCompat.getDrawable(BlankSpanView.this.getContext(), BlankSpanView.this.blankStyle == BlankSpanView.Style.Fill ? 2131230861 : 2131230862);
                    } else if (blankSpan.focused) {
                        dr = ContextCompat.getDrawable(BlankSpanView.this.getContext(), BlankSpanView.this.blankStyle == BlankSpanView.Style.Fill ? 2131230867 : 2131230868);
                    } else {
                        dr = ContextCompat.getDrawable(BlankSpanView.this.getContext(), BlankSpanView.this.blankStyle == BlankSpanView.Style.Fill ? 2131230863 : 2131230864);
                    }

                    if (dr != null) {
                        // Layout coordinates exclude the text view's padding, so the padding is
                        // added to place the rectangle over the glyphs.
                        dr.setBounds(
                                BlankSpanView.this.textView.getPaddingLeft() + (int) left,
                                BlankSpanView.this.textView.getPaddingTop() + top,
                                BlankSpanView.this.textView.getPaddingLeft() + (int) right,
                                BlankSpanView.this.textView.getPaddingTop() + bottom
                        );
                        // Clipping to the bounds keeps the drawable inside its rectangle, and
                        // save/restore stops that clip leaking into the next rectangle.
                        canvas.save();
                        canvas.clipRect(dr.getBounds());
                        dr.draw(canvas);
                        canvas.restore();
                    }
                }
            }

        }
    };

    public BlankSpanView(Context context) {
        super(context);
        // LayoutTransition animates child layout changes, such as the child added when setData
        // first inflates the layout.
        this.setLayoutTransition(new LayoutTransition());
    }

    public BlankSpanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setLayoutTransition(new LayoutTransition());
    }

    /**
     * Finds the first span whose Blank equals the argument and does nothing if there is none. It
     * clears the answer before notifying the listener with the previous answer, then replaces the
     * covered text with the placeholder.
     */
    public final void resetBlank(Blank blank) {
        Iterator<BlankSpan> iterator = this.blankSpans.iterator();

        BlankSpan span;
        while (true) {
            if (!iterator.hasNext()) {
                span = null;
                break;
            }

            BlankSpan candidate = iterator.next();
            if (candidate.data.equals(blank)) {
                span = candidate;
                break;
            }
        }

        if (span != null) {
            String oldAnswer = span.answer;
            span.answer = "";
            if (this.listener != null) {
                this.listener.onBlankReset(this, span.data, oldAnswer);
            }

            this.textView.getLayout().getPrimaryHorizontal(this.text.length());
            span.filled = false;
            this.textView.invalidate();
            String txt = this.blankText;
            if (zd.b_2.b(txt)) {
                blank.getAnswer();
                txt = "\u00a0Blank\u00a0";
            }

            // Offsets are read before removeSpan, because a detached span no longer reports
            // positions. Removing it before replace keeps the span from being stretched or
            // collapsed by the edit. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so typing at either edge
            // does not extend it.
            int spanStart = this.text.getSpanStart(span);
            int spanEnd = this.text.getSpanEnd(span);
            this.text.removeSpan(span);
            this.text.replace(spanStart, spanEnd, txt);
            // With a span at 10..14 and a 7-character placeholder, the span is reattached at
            // 10..17.
            this.text.setSpan(span, spanStart, txt.length() + spanStart, 33);
            this.textView.setText(this.text);
        }
    }

    /**
     * With a focused span and fromStart false, it scans from that span's index, the span itself
     * included, to the end of the list. It does not wrap around. Otherwise it scans from the first
     * span. It selects the first span whose answer fails zd.b_2.d and returns false when none
     * does. An index of -1 is clamped to 0.
     */
    public final synchronized boolean focusNextEmpty(boolean fromStart) {
        if (this.focusedSpan != null && !fromStart) {
            for (int index = Math.max(this.blankSpans.indexOf(this.focusedSpan), 0); index < this.blankSpans.size(); ++index) {
                BlankSpan span = this.blankSpans.get(index);
                if (!zd.b_2.d(span.answer)) {
                    span.select();
                    return true;
                }
            }
        } else {
            for (BlankSpan span : this.blankSpans) {
                if (!zd.b_2.d(span.answer)) {
                    span.select();
                    return true;
                }
            }
        }

        return false;
    }

    public final boolean hasBlanks() {
        return this.blankSpans.size() > 0;
    }

    /**
     * Returns false without changes while the view is disabled. When zd.b_2.b(value) holds, it
     * delegates to resetBlank and returns true even if no span matches. Otherwise it returns false
     * only when no span's Blank equals the argument.
     */
    public final boolean fillBlank(Blank blank, String value) {
        if (!this.isEnabled()) {
            return false;
        } else if (zd.b_2.b(value)) {
            this.resetBlank(blank);
            return true;
        } else {
            Iterator<BlankSpan> iterator = this.blankSpans.iterator();

            BlankSpan span;
            while (true) {
                if (!iterator.hasNext()) {
                    span = null;
                    break;
                }

                BlankSpan candidate = iterator.next();
                if (candidate.data.equals(blank)) {
                    span = candidate;
                    break;
                }
            }

            if (span != null) {
                span.answer = value;
                if (this.listener != null) {
                    this.listener.onBlankFilled(this, span.data, value);
                }

                this.textView.getLayout().getPrimaryHorizontal(this.text.length());
                span.filled = false;
                this.textView.postInvalidate();
                this.textView.invalidate();
                // This uses the same remove, replace and reattach order as resetBlank, so the span
                // ends up covering exactly the new answer text.
                int spanStart = this.text.getSpanStart(span);
                int spanEnd = this.text.getSpanEnd(span);
                this.text.removeSpan(span);
                String answer = span.answer;
                String txt = answer;
                // Answers longer than one character are padded with spaces, and every space
                // becomes a non-breaking space so the answer does not break across lines. For
                // example, "to go" becomes seven characters with three non-breaking spaces, while
                // "a" stays as it is.
                if (answer.length() > 1) {
                    txt = " " + answer + " ";
                }

                txt = txt.replaceAll(" ", "\u00a0");
                this.text.replace(spanStart, spanEnd, txt);
                this.text.setSpan(span, spanStart, txt.length() + spanStart, 33);
                this.textView.setText(this.text);
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public final boolean onCheckIsTextEditor() {
        return true;
    }

    public T getData() {
        return this.data;
    }

    @Override
    public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            this.focusNextEmpty(false);
        } else {
            Iterator<BlankSpan> iterator = this.blankSpans.iterator();

            while (iterator.hasNext()) {
                BlankSpan span = iterator.next();
                span.deselect();
            }

        }
    }

    /**
     * The first call inflates the layout and wires the text view, and later calls reuse it. Blank
     * spans are sorted by start, and each insertion position is read from the text after earlier
     * insertions, so positions stay correct as the text grows.
     */
    public void setData(T data) {
        if (this.textView == null) {
            LayoutInflater.from(this.getContext()).inflate(this.layoutRes, this);
            this.textView = findViewById(this.textViewId);
            this.textView.setGravity(this.gravity);
            this.textView.setOnDrawListener(this.drawListener);
            // Taps land on the inner text view rather than on this frame, so they are forwarded
            // with this view as the source.
            this.textView.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onClick(this);
                }
            });
            TextView textView = this.textView;
            NoCopySpan.Concrete touchMarker = ClickMovementMethod.TOUCH_MARKER;
            textView.setMovementMethod(ClickMovementMethod.Holder.INSTANCE);
        }

        this.data = data;
        this.blankSpans.clear();
        this.text = new SpannableStringBuilder(HtmlParser.parse(data.text, null));
        Blank[] spans = this.text.getSpans(0, this.text.length(), Blank.class);
        Arrays.sort(spans, new SpanStartComparator(this.text));

        if (this.replaceSpans) {
            // Replace each blank with placeholder text covered by a clickable span.
            for (Blank blank : spans) {
                String txt = this.blankText;
                if (zd.b_2.b(txt)) {
                    blank.getAnswer();
                    txt = "\u00a0Blank\u00a0";
                }

                int start = this.text.getSpanStart(blank);
                int end = txt.length() + start;
                this.text.insert(start, txt);
                BlankSpan span = new BlankSpan(blank);
                this.blankSpans.add(span);
                SpannableStringBuilder builder = this.text;
                builder.setSpan(span, start, end, 33);
                builder.removeSpan(blank);
            }
        } else {
            for (Blank value : spans) {
                this.blankSpans.add(new BlankSpan(value));
            }

            if (this.listener != null) {
                this.listener.onBlankSelected(this, spans[0]);
            }
        }

        if (this.applyStyle) {
            TextStyler.apply(this.getContext(), this.text);
        }

        // SPANNABLE asks the text view to keep a spannable buffer so the BlankSpans stay attached
        // while it is displayed.
        this.textView.setText(this.text, TextView.BufferType.SPANNABLE);
    }

    public void setOnBlankEventListener(OnBlankEventListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(listener);
        this.clickListener = listener;
    }

    /**
     * Selects which drawable of each pair the draw listener uses for a blank's background.
     */
    public static enum Style {
        Underline,
        Fill;
    }

    /**
     * onBlankSelected comes from BlankSpan.select, onBlankFilled fires after the answer is stored
     * but before the text changes, and onBlankReset receives the answer that was just cleared.
     */
    public interface OnBlankEventListener<T extends BlankContent> {
        void onBlankSelected(BlankSpanView<T> view, Blank blank);

        void onBlankFilled(BlankSpanView<T> view, Blank blank, String answer);

        void onBlankReset(BlankSpanView<T> view, Blank blank, String oldAnswer);
    }

    /**
     * Holds per-blank state read by the draw listener and by updateDrawState. Its Blank is matched
     * with equals by fillBlank and resetBlank.
     */
    public final class BlankSpan extends ClickableSpan {
        public final Blank data;
        public String answer = "";
        public boolean focused = false;
        public boolean filled = false;

        public BlankSpan(Blank blank) {
            this.data = blank;
        }

        /**
         * focusedSpan is cleared only when it points to this span, so deselecting the other spans
         * during a click keeps the current selection.
         */
        public final void deselect() {
            this.focused = false;
            if (BlankSpanView.this.focusedSpan == this) {
                BlankSpanView.this.focusedSpan = null;
            }

            BlankSpanView.this.textView.invalidate();
        }

        /**
         * State is set before the listener is notified and the view redrawn. If this view was not
         * focused, requestFocus can trigger onFocusChanged, which runs focusNextEmpty(false)
         * starting from this span.
         */
        public final void select() {
            this.focused = true;
            BlankSpanView.this.focusedSpan = this;
            if (BlankSpanView.this.listener != null) {
                BlankSpanView.this.listener.onBlankSelected(BlankSpanView.this, this.data);
            }

            BlankSpanView.this.textView.invalidate();
            BlankSpanView.this.requestFocus();
        }

        @Override
        public final void onClick(View widget) {
            if (!BlankSpanView.this.isEnabled()) {
                return;
            }
            for (BlankSpan span : BlankSpanView.this.blankSpans) {
                if (this != span) {
                    span.deselect();
                }
            }

            this.select();
            if (this.filled) {
                if (this.data.indexOfAnswer(this.answer) < 0) {
                    BlankSpanView.this.resetBlank(this.data);
                }
            } else {
                BlankSpanView.this.resetBlank(this.data);
            }

        }

        @Override
        public final void updateDrawState(TextPaint paint) {
            if (!zd.b_2.d(this.answer)) {
                paint.setColor(0);
            } else if (!this.filled) {
                paint.setColor(BlankSpanView.this.textView.getTextColors().getDefaultColor());
            }

        }
    }
}
