/*
 * Drives a TextView's clickable spans from keys and touch, and marks the word under a finger for a
 * delayed glossary action. Arrow keys go through moveToLink, which maps the visible scroll window
 * to a text range and moves the selection to the previous or next clickable span in it, falling
 * back to plain scrolling when none fits. When the glossary flag is on, a touch down wraps the
 * touched word in a WordSpan, records it in currentWord and a view tag, and posts a
 * WordTouchRunnable after the long-press timeout. Moving off that word, lifting or cancelling
 * calls clearSelection, which drops the posted callback and the spans so the next gesture starts
 * fresh. The state fields and handler belong to the instance, so widgets sharing
 * InstanceHolder.INSTANCE share them.
 */
package app.glossary.ui;

import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.NoCopySpan;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import app.R;

import app.feature.FeatureFlags;

import com.flagsmith.Flag;

import java.text.BreakIterator;

public final class WordSelectionMovementMethod extends ScrollingMovementMethod {

    /**
     * Point span set at offset 0 when focus arrives backward; moveToLink reads its presence with
     * no selection as a caret at the end of the text.
     */
    public static final NoCopySpan.Concrete SELECTION_MARKER = new NoCopySpan.Concrete();

    /**
     * Holder idiom: the shared instance is created when InstanceHolder is first touched, and every
     * widget using it shares its gesture state.
     */
    public static final class InstanceHolder {
        public static final WordSelectionMovementMethod INSTANCE = new WordSelectionMovementMethod();
    }

    /**
     * Span attached over the touched word, keeping the word text and the clickable span found
     * under the touch at down time, or null when there was none.
     */
    public static final class WordSpan {
        public final ClickableSpan span;
        public final String word;

        public WordSpan(String word, ClickableSpan span) {
            this.word = word;
            this.span = span;
        }
    }

    /**
     * Bound to the main looper so the delayed long-press callback runs on the UI thread;
     * clearSelection removes all of its pending callbacks and messages.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The WordSpan made by the latest glossary touch down; ACTION_MOVE compares by identity
     * against it to tell whether the finger left the word.
     */
    public WordSpan currentWord;
    /**
     * While true, ACTION_UP skips the link click; clearSelection resets it to false.
     */
    public boolean suppressClick;
    /**
     * Gates removal of the span stored under the action_view_glossary tag in clearSelection.
     */
    public boolean hasSelection;
    public boolean enabled = true;

    public WordSelectionMovementMethod() {}

    @Override
    public final void initialize(TextView widget, Spannable text) {
        // Starts each new text with no selection and no end-of-text marker, so link navigation
        // begins from scratch.
        Selection.removeSelection(text);
        text.removeSpan(SELECTION_MARKER);
    }

    @Override
    public final void onTakeFocus(TextView widget, Spannable text, int dir) {
        Selection.removeSelection(text);
        NoCopySpan.Concrete marker = SELECTION_MARKER;

        // Backward focus plants the marker so the next moveToLink treats the caret as sitting at
        // the end of the text; any other direction removes it.
        if ((dir & View.FOCUS_BACKWARD) != 0) {
            text.setSpan(marker, 0, 0, Spannable.SPAN_POINT_POINT);
        } else {
            text.removeSpan(marker);
        }
    }

    @Override
    public final boolean canSelectArbitrarily() {
        return true;
    }

    public final void clearSelection(TextView widget) {
        suppressClick = false;

        if (hasSelection) {
            Spannable text = (Spannable) widget.getText();
            hasSelection = false;
            // The span to remove is looked up from the view tag, so whatever last set that tag
            // decides what is cleared.
            text.removeSpan(widget.getTag(R.id.action_view_glossary));
            Selection.removeSelection(text);
        }

        // Cancels the pending long-press callback, so it cannot fire after the finger lifts,
        // cancels or leaves the word.
        handler.removeCallbacksAndMessages(null);
        if (currentWord != null) {
            // Reads the WordSpan that onTouchEvent stored under this tag at touch down and
            // detaches it from the text.
            Object tag = widget.getTag(R.id.action_theme_next);

            ((Spannable) widget.getText()).removeSpan(tag);

            currentWord = null;
        }
    }

    @Override
    public final boolean handleMovementKey(
            TextView widget, Spannable buffer, int keyCode, int movementMetaState, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Only the first, unmodified key down reaches moveToLink; as shown, direction 1
                // clicks a lone selected link but returns false, so the key still goes to the
                // superclass.
                if (KeyEvent.metaStateHasNoModifiers(movementMetaState)) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN
                            && event.getRepeatCount() == 0
                            && moveToLink(widget, buffer, 1)) {
                        return true;
                    }
                }

                break;
        }
        return super.handleMovementKey(widget, buffer, keyCode, movementMetaState, event);
    }

    @Override
    public final boolean left(TextView widget, Spannable buffer) {
        // Left and up step to the previous visible link; with no candidate they fall back to the
        // superclass's scrolling.
        if (moveToLink(widget, buffer, 2)) {
            return true;
        }
        return super.left(widget, buffer);
    }

    @Override
    public final boolean right(TextView widget, Spannable buffer) {
        // Right and down step to the next visible link, or scroll like the superclass when no link
        // qualifies.
        if (moveToLink(widget, buffer, 3)) {
            return true;
        }

        return super.right(widget, buffer);
    }

    @Override
    public final boolean up(TextView widget, Spannable buffer) {
        if (moveToLink(widget, buffer, 2)) {
            return true;
        }

        return super.up(widget, buffer);
    }

    @Override
    public final boolean down(TextView widget, Spannable buffer) {
        if (moveToLink(widget, buffer, 3)) {
            return true;
        }

        return super.down(widget, buffer);
    }

    public static boolean moveToLink(TextView widget, Spannable buffer, int direction) {
        // Maps the scroll window to text offsets: for example, scrollY 100, height 500 and padding
        // 40 give pixel rows 100 to 560, turned into lines and then into the offset range whose
        // overlapping clickable spans are collected.
        Layout layout = widget.getLayout();
        int padding = widget.getTotalPaddingTop() + widget.getTotalPaddingBottom();
        int top = widget.getScrollY();
        int bottom = top + widget.getHeight() - padding;
        int topLine = layout.getLineForVertical(top);
        int bottomLine = layout.getLineForVertical(bottom);
        int topLineStart = layout.getLineStart(topLine);
        int bottomLineEnd = layout.getLineEnd(bottomLine);
        ClickableSpan[] spans = buffer.getSpans(topLineStart, bottomLineEnd, ClickableSpan.class);
        int selectionStart = Selection.getSelectionStart(buffer);
        int selectionEnd = Selection.getSelectionEnd(buffer);

        // Orders the ends so selStart is never above selEnd, since the previous-link step sets the
        // selection end-first.
        int selStart = Math.min(selectionStart, selectionEnd);
        int selEnd = Math.max(selectionStart, selectionEnd);

        // With no selection both ends are -1; the focus marker turns that into a caret at the
        // text's end.
        if (selStart < 0) {
            if (buffer.getSpanStart(SELECTION_MARKER) >= 0) {
                selEnd = selStart = buffer.length();
            }
        }

        // A selection below the visible region becomes Integer.MAX_VALUE and one above it becomes
        // -1; either way both ends become equal, so the loops below accept every visible link.
        if (selStart > bottomLineEnd) {
            selEnd = selStart = Integer.MAX_VALUE;
        }
        if (selEnd < topLineStart) {
            selEnd = selStart = -1;
        }

        switch (direction) {
            // activate the single selected link
            case 1:
                // Clicks only when a non-empty selection covers exactly one clickable span; zero
                // or several spans do nothing, and this case returns false either way.
                if (selStart != selEnd) {
                    ClickableSpan[] links = buffer.getSpans(selStart, selEnd, ClickableSpan.class);

                    if (links.length != 1) break;

                    links[0].onClick(widget);
                }
                return false;

            // previous link (left / up)
            case 2:
                int bestStart;
                int bestEnd = -1;
                bestStart = -1;

                // Keeps the span with the greatest end among those ending before selEnd, or among
                // all spans for an empty selection; with selection 30..40 and spans 10..15 and
                // 30..40, only 10..15 qualifies.
                for (ClickableSpan span : spans) {
                    int end = buffer.getSpanEnd(span);

                    if (end < selEnd || selStart == selEnd) {
                        if (end > bestEnd) {
                            bestStart = buffer.getSpanStart(span);
                            bestEnd = end;
                        }
                    }
                }
                if (bestStart >= 0) {
                    // Anchor at the end and focus at the start, which is why the selection ends
                    // are reordered on the next call.
                    Selection.setSelection(buffer, bestEnd, bestStart);
                    return true;
                }
                break;

            // next link (right / down)
            case 3:
                int bestStart2;
                int bestEnd2;
                bestEnd2 = Integer.MAX_VALUE;
                bestStart2 = Integer.MAX_VALUE;

                // Keeps the span with the smallest start after selStart, or among all spans for an
                // empty selection; with selection 10..15 and spans 10..15 and 30..40, the span
                // 30..40 is chosen.
                for (ClickableSpan span : spans) {
                    int start = buffer.getSpanStart(span);

                    if (start > selStart || selStart == selEnd) {
                        if (start < bestStart2) {
                            bestEnd2 = buffer.getSpanEnd(span);
                            bestStart2 = start;
                        }
                    }
                }
                // An end still at Integer.MAX_VALUE is the sentinel for no qualifying span.
                if (bestEnd2 < Integer.MAX_VALUE) {
                    Selection.setSelection(buffer, bestStart2, bestEnd2);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    @SuppressWarnings("StatementSwitchToExpressionSwitch")
    public final boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_CANCEL) {
            // Turns the touch point into content coordinates by removing padding and adding
            // scroll, then finds the line and the character offset under it.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] clickableSpans = buffer.getSpans(off, off, ClickableSpan.class);

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    boolean clicked = clickableSpans.length > 0;
                    if (clicked) {
                        ClickableSpan clickableSpan = clickableSpans[0];
                    }
                    int revision = FeatureFlags.revision;
                    Flag glossaryFlag = FeatureFlags.getInstance().getFlag("glossary");
                    // Word selection runs only when the glossary flag exists and is enabled;
                    // otherwise a down just reports whether a link lies under the finger.
                    if (glossaryFlag != null && glossaryFlag.isEnabled()) {
                        BreakIterator wordBoundary = BreakIterator.getWordInstance();
                        String text = buffer.toString();
                        int start = off;
                        int end = off;
                        // Bounds come from the word iterator only inside the line, so at a line
                        // edge that end stays at off; for "hello world" touched at offset 2,
                        // preceding gives 0 and following gives 5, selecting "hello".
                        if (off > layout.getLineStart(line)) {
                            wordBoundary.setText(text);
                            start = wordBoundary.preceding(off);
                        }
                        if (off < layout.getLineVisibleEnd(line)) {
                            wordBoundary.setText(text);
                            end = wordBoundary.following(off);
                        }
                        // Rejects a boundary search that returned -1, an end beyond the text, or
                        // an empty range.
                        if (start >= 0 && end <= buffer.length() && end > start) {
                            String selectedText =
                                    buffer.subSequence(start, end).toString();

                            // prevent glossary selection from whitespace and special symbols
                            if (!selectedText.matches("[a-zA-Z0-9’']+")) {
                                return clicked;
                            }

                            currentWord =
                                    new WordSpan(
                                            buffer.subSequence(start, end).toString(),
                                            clickableSpans.length > 0 ? clickableSpans[0] : null);
                            // The span is kept exclusive at both ends and its object is saved in a
                            // view tag, so clearSelection can find and remove it later.
                            buffer.setSpan(currentWord, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            Object tag = currentWord;
                            widget.setTag(R.id.action_theme_next, tag);
                            // The runnable fires only if the finger stays down for the long-press
                            // timeout; returning true consumes the down so later events of this
                            // gesture come back here.
                            handler.postDelayed(
                                    new WordTouchRunnable(
                                            this, widget, buffer, selectedText, 0),
                                    ViewConfiguration.getLongPressTimeout());
                            return true;
                        }
                    }
                    return clicked;
                case MotionEvent.ACTION_MOVE:
                    WordSpan[] wordSpans = buffer.getSpans(off, off, WordSpan.class);
                    // Leaving the current WordSpan, for example by dragging onto another word,
                    // cancels the pending long press and drops the selection.
                    if (wordSpans.length == 0 || wordSpans[0] != currentWord) {
                        clearSelection(widget);
                        Selection.removeSelection(buffer);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    boolean handled = false;
                    // Fires the first link under the finger unless suppressClick is set, then
                    // always clears state and returns without calling the superclass.
                    if (!suppressClick) {
                        if (clickableSpans.length > 0) {
                            clickableSpans[0].onClick(widget);
                            handled = true;
                        }
                    }

                    clearSelection(widget);

                    return handled;
                case MotionEvent.ACTION_CANCEL:
                    clearSelection(widget);
                    break;
            }
        }

        // Other actions, plus MOVE and CANCEL after the handling above, go to the scrolling
        // behavior of the superclass.
        return super.onTouchEvent(widget, buffer, event);
    }
}
