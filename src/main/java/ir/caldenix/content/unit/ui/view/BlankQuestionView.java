/*
 * Renders a fill-in-the-blank question whose HTML text carries Blank spans, turning each into a
 * tappable BlankSpan that holds the student's answer. Blanks are shown either inline
 * (blankVisible) or, in hidden mode, through a separate answerView. setQuestion builds the shared
 * SpannableStringBuilder text and the ordered blankSpans list. inputAnswer, resetBlank and
 * BlankSpan.onClick edit that text in place and re-set it on textView, and checkAnswers rewrites
 * it with the accepted answers. The draw listener paints a state-dependent background behind each
 * unresolved blank, and updateDrawState hides placeholder glyphs until an answer is entered.
 */
package ir.caldenix.content.unit.ui.view;

import colors.ColorResolver;

import N8.SpanOrder;

import text.LinkMovementHelper;

import Pa.SpanMarker;

import Qd.ArrayUtils;

import Qd.StringChecks;

import html.HtmlFormatter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.caldenix.base.widget.TextViewEx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import t9.Blank;
import t9.Question;

public class BlankQuestionView extends LinearLayout {
    /**
     * Callbacks: onAnswerChanged fires from resetBlank with the value just cleared; onAllAnswered
     * fires from inputAnswer when no blank with an empty answer remains.
     */
    public interface OnAnswerChangeListener {
        void onAnswerChanged(BlankQuestionView blankView, Blank blank, String oldValue);
        void onAllAnswered(BlankQuestionView blankView);
    }

    /**
     * Holds one entry per Blank, in the order setQuestion added them, and focusNextBlank walks
     * this order. In visible mode each entry is also attached to text over its placeholder or
     * answer.
     */
    public final ArrayList<BlankSpan> blankSpans = new ArrayList<>();
    public OnAnswerChangeListener answerChangeListener;
    /**
     * Read by setQuestion, inputAnswer, resetBlank, checkAnswers and getWrongAnswers. The text
     * layout only follows a change on the next setQuestion.
     */
    public boolean blankVisible = true;
    public Question question;
    public SpannableStringBuilder text;
    /**
     * Holds the span last given focus by BlankSpan.focus, which inputAnswer writes into. It is
     * cleared when the view loses focus or another span is clicked.
     */
    public BlankSpan focusedSpan = null;
    /**
     * Placeholder for empty blanks, already padded and turned into no-break spaces by
     * setBlankText. When empty, a default placeholder is used instead.
     */
    public String blankText;
    public View.OnClickListener clickListener;

    public TextViewEx textView;
    public TextView answerView;

    public BlankQuestionView(Context context) {
        super(context);
        initView(context);
    }

    public BlankQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Returns whether every blank holds one of its accepted answers, and rewrites the display to
     * show those answers. In visible mode an empty answer counts as wrong.
     */
    public final boolean checkAnswers() {
        boolean allCorrect = true;

        if (blankVisible) {
            for (BlankSpan span : blankSpans) {
                Blank blank = span.blank;
                boolean blankAnsweredCorrectly = false;
                int blankFoundIndex = -1;
                if (StringChecks.isNotEmpty(span.answer)) {
                    // Only blanks with an answer are marked resolved. That stops drawOver from
                    // painting their background and lets updateDrawState leave the added color
                    // spans in charge.
                    span.resolved = true;
                    textView.invalidate(); // redraw bg

                    blankFoundIndex = blank.indexOf(span.answer);
                    blankAnsweredCorrectly = blankFoundIndex >= 0;
                }
                allCorrect &= blankAnsweredCorrectly;

                // replace student answer with blank answer
                int start = text.getSpanStart(span);
                // The span is detached before replace and reattached over the new text, so it
                // covers exactly the replacement. Later spans' offsets are read fresh on each
                // iteration, so the length change is absorbed.
                int end = text.getSpanEnd(span);
                text.removeSpan(span);

                // replace [] back to blank text and bold and color it
                SpannableStringBuilder builderNew = new SpannableStringBuilder(
                        blank.getAnswers()[Math.max(blankFoundIndex, 0)]);
                builderNew.setSpan(new ForegroundColorSpan(
                        ColorResolver.getColor(getContext(), 2131100813)), 0, builderNew.length(
                ), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (blankFoundIndex < 0) {
                    // Worked example: with answer "cat" and first accepted answer "dog",
                    // builderNew "dog" (length 3) becomes "cat dog" (7). So lenNew = 7 - 3 - 1 = 3
                    // and the SpanMarker covers "cat". With an empty answer only a space is
                    // prepended and the marker covers nothing.
                    int lenOriginal = builderNew.length();
                    builderNew.insert(0, span.answer + " ");
                    int lenNew = builderNew.length() - lenOriginal - 1;
                    builderNew.setSpan(new SpanMarker(getContext()), 0, lenNew, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                builderNew.setSpan(new StyleSpan(Typeface.BOLD), 0, builderNew.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.replace(start, end, builderNew);

                // resurrect span from dead
                text.setSpan(span, start, start + builderNew.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(text);
            }
        } else {
            textView.setText(text);
            // Hidden mode uses only the first blank and needs at least one, or get(0) throws.
            BlankSpan span = blankSpans.get(0);

            // Once the span is resolved this is skipped, leaving answerView untouched and
            // allCorrect true.
            if (!span.resolved) {
                String answer = answerView.getText().toString();
                Blank blank = span.blank;
                int blankFoundIndex = blank.indexOf(answer);
                allCorrect = blankFoundIndex >= 0;
                String[] blankAnswers = blank.getAnswers();

                SpannableStringBuilder builderNew = new SpannableStringBuilder();
                if (allCorrect) {
                    // Rotate answers such that the correct one is the first one.
                    // E.g. If correct answer was at index 1 of {"A", "B", "C"}, rotating left
                    // by one yields {"B", "C", "A"}, so the correct answer becomes the first one.
                    int rotateDistance = -blankFoundIndex;
                    // Trace for index 1 of three answers: rotateDistance = -1 % 3 = -1, plus 3
                    // gives 2. First pass: remaining = 1 < 2, so one block swap runs, count
                    // becomes 2 and rotateDistance 1. Second pass: remaining = 1 equals
                    // rotateDistance, so a last swap runs and the loop breaks.
                    int count = blankAnswers.length;
                    // With a single answer no rotation is needed; blankFoundIndex >= 0 here means
                    // there is at least one answer.
                    if (count > 1) {
                        rotateDistance %= count;
                        if (rotateDistance < 0) {
                            rotateDistance += count;
                        }
                        int offset = 0;
                        // rotate by swapping blocks of the array in place
                        while (count > 1 && rotateDistance > 0) {
                            int remaining = count - rotateDistance;
                            if (rotateDistance > remaining) {
                                ArrayUtils.swap(blankAnswers, offset, offset + count - remaining, remaining);
                                count = rotateDistance;
                                rotateDistance -= remaining;
                            } else if (rotateDistance < remaining) {
                                ArrayUtils.swap(blankAnswers, offset, offset + remaining, rotateDistance);
                                offset += rotateDistance;
                                count = remaining;
                            } else {
                                ArrayUtils.swap(blankAnswers, offset, offset + remaining, rotateDistance);
                                break;
                            }
                        }
                    }
                } else {
                    // Prepend student's wrong answer
                    builderNew.append(answerView.getText());
                    builderNew.setSpan(new SpanMarker(getContext()), 0, builderNew.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builderNew.append("\n");
                }

                // Color starts after the student's text, so only the accepted answers get the
                // answer color, while bold covers everything.
                int lenOriginal = builderNew.length();
                if (blankAnswers.length > 0) {
                    builderNew.append(TextUtils.join("\n", blankAnswers));
                }

                builderNew.setSpan(new ForegroundColorSpan(
                        ColorResolver.getColor(getContext(), 2131100813)), lenOriginal, builderNew.length(
                ), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builderNew.setSpan(new StyleSpan(Typeface.BOLD), 0, builderNew.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                answerView.setText(builderNew);
            }


        }
        return allCorrect;
    }

    /**
     * Clears the answer of the first span whose Blank equals the given one and restores its
     * placeholder. The listener is told the old value before text changes.
     */
    public final void resetBlank(Blank blank) {
        BlankSpan span = null;
        for (BlankSpan s : blankSpans) {
            if (s.blank.equals(blank)) {
                span = s;
                break;
            }
        }
        if (null != span && blankVisible) {
            String oldValue = span.answer;
            span.answer = "";
            if (null != answerChangeListener) {
                answerChangeListener.onAnswerChanged(this, span.blank, oldValue);
            }

            final Layout layout = textView.getLayout();
            if (null != layout) {
                layout.getPrimaryHorizontal(text.length());
            }

            // Unresolving brings back a background, which drawOver now picks from the empty answer
            // and the focus state.
            span.resolved = false;
            textView.invalidate();

            String blankText = this.blankText;
            if (StringChecks.isEmpty(this.blankText)) {
                blankText = "\u00a0Blank\u00a0";
            }
            // Same detach, replace and reattach as in inputAnswer, so the span ends up covering
            // exactly the placeholder.
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.replace(start, end, blankText);
            text.setSpan(span, start, start + blankText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(text);
        } else {
            // In hidden-blank mode, or when no span matches, the typed answer is cleared instead.
            answerView.setText("");
        }
    }

    @Override
    public final void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // Losing focus clears every span's focused flag, so drawOver falls back to the unfocused
        // background.
        if (!gainFocus) {
            for (BlankSpan span : blankSpans) {
                span.focused = false;
                if (focusedSpan == span) {
                    focusedSpan = null;
                }
                textView.invalidate(); // redraw bg
            }
        }
    }

    /**
     * Focuses the first blank whose answer is empty and returns true, or returns false if none is
     * empty. With a focused span and includePrefix false, the scan starts at that span itself and
     * runs to the end; otherwise it starts at the first blank. For answers {"", "x", ""} with the
     * second focused, false focuses the third.
     */
    public final synchronized boolean focusNextBlank(boolean includePrefix) {
        if (null != focusedSpan && !includePrefix) {
            // A focused span missing from the list gives -1, which is clamped so the scan starts
            // at 0.
            int start = Math.max(blankSpans.indexOf(focusedSpan), 0);
            for (int i = start; i < blankSpans.size(); ++i) {
                BlankSpan span = blankSpans.get(i);
                if (!StringChecks.isNotEmpty(span.answer)) {
                    span.focus();
                    return true;
                }
            }
        } else {
            for (BlankSpan span : blankSpans) {
                if (!StringChecks.isNotEmpty(span.answer)) {
                    span.focus();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Inflates the layout into this LinearLayout, then wires textView for blank backgrounds,
     * clicks and span taps. Both constructors call it, so textView and answerView are set before
     * any other method runs.
     */
    public final void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(2131558756, this);

        textView = findViewById(2131363155);
        textView.setOnDrawListener(drawListener);
        // Taps on textView are re-reported with this view as the source, through the listener
        // stored by setOnClickListener.
        textView.setOnClickListener(v -> {
            if (null != clickListener) {
                clickListener.onClick(BlankQuestionView.this);
            }
        });
        textView.setMovementMethod(LinkMovementHelper.getInstance());

        answerView = findViewById(2131363087);
        answerView.setMovementMethod(LinkMovementHelper.getInstance());
    }

    /**
     * Paints a background drawable behind each BlankSpan in the visible clip area, one rectangle
     * per line a blank covers, chosen by the span's state.
     */
    public final TextViewEx.OnDrawListener drawListener = new TextViewEx.OnDrawListener() {

        private final Paint paint = new Paint();
        private final Rect bounds = new Rect();

        @Override
        public final void drawOver(Canvas canvas) {
            final Layout layout = textView.getLayout();
            if (null == layout) {
                return;
            }

            // draw blank colorful bg
            canvas.getClipBounds(bounds);
            int paddingLeft = textView.getPaddingLeft();
            int paddingTop = textView.getPaddingTop();

            // Only lines within the clip bounds are examined, which limits getSpans to blanks that
            // can be seen.
            int startLine = layout.getLineForVertical(Math.max(0, bounds.top));
            int endLine = layout.getLineForVertical(Math.min(getHeight(), bounds.bottom));
            int start = layout.getLineStart(startLine);
            int end = layout.getLineVisibleEnd(endLine);
            int lineCount = layout.getLineCount();

            CharSequence text = textView.getText();
            BlankSpan[] spans = (text instanceof Spanned)
                    ? ((Spanned) text).getSpans(start, end, BlankSpan.class)
                    : null;
            if (null == spans) {
                return;
            }

            Spanned spanned = (Spanned) textView.getText();
            Drawable d;

            paint.set(textView.getPaint());
            Paint p = paint;
            p.setStrokeWidth(0);
            // Full line advance: font spacing times the multiplier plus the extra, e.g. 40px * 1.5
            // + 4 = 64.
            float descent = p.getFontSpacing();
            descent *= textView.getLineSpacingMultiplier();
            descent += textView.getLineSpacingExtra();

            int padding = getContext().getResources().getDimensionPixelSize(2131165278);

            for (BlankSpan span : spans) {
                int spanStart = spanned.getSpanStart(span);
                int spanEnd = spanned.getSpanEnd(span);
                int startLineBlank = layout.getLineForOffset(spanStart);
                int endLineBlank = layout.getLineForOffset(spanEnd);

                for (int line = startLineBlank; line <= endLineBlank; ++line) {
                    int l, t, r, b;

                    // Lines after the first start padding higher, and lines before the last drop
                    // descent and then gain padding. The first top and the last bottom stay as
                    // laid out.
                    t = layout.getLineTop(line);
                    if (line > 0) {
                        // move blank bg out of line start
                        t -= padding;
                    }
                    b = layout.getLineBottom(line);
                    if (line < lineCount - 1) {
                        // line bottoms have included padding for spacing multiplier
                        b -= descent;
                    }
                    if (line < lineCount - 1) {
                        // extend blank bg past the line bottom
                        b += padding;
                    }

                    // A blank wrapped over several lines gets a rectangle per line. The first runs
                    // from its start offset, middle lines take the full line, and the last ends at
                    // its end offset.
                    if (line == startLineBlank) {
                        l = (int) layout.getPrimaryHorizontal(spanStart);
                    } else {
                        l = (int) layout.getPrimaryHorizontal(layout.getLineStart(line));
                    }

                    if (line == endLineBlank) {
                        r = (int) layout.getPrimaryHorizontal(spanEnd);
                    } else {
                        r = layout.getWidth();
                    }

                    // The swap keeps l <= r, since getPrimaryHorizontal can decrease with offset
                    // in right-to-left text.
                    if (r < l) {
                        int tmp = r;
                        r = l;
                        l = tmp;
                    }

                    // Precedence: resolved draws nothing, then filled, then focused, then the
                    // default empty background.
                    if (span.resolved) {
                        d = null; // no bg drawable
                    } else if (StringChecks.isNotEmpty(span.answer)) {
                        d = ColorResolver.getDrawable(getContext(), 2131230855);
                    } else if (span.focused) {
                        d = ColorResolver.getDrawable(getContext(), 2131230857);
                    } else {
                        d = ColorResolver.getDrawable(getContext(), 2131230853);
                    }

                    if (null == d) {
                        continue;
                    }

                    d.setBounds(paddingLeft + l, paddingTop + t, paddingLeft + r, paddingTop + b);
                    // Clipping to the bounds keeps the drawable within the blank's rectangle even
                    // if it paints outside its bounds.
                    canvas.save();
                    canvas.clipRect(d.getBounds());
                    d.draw(canvas);
                    canvas.restore();
                }
            }
        }
    };

    public Question getQuestion() {
        return question;
    }

    /**
     * Collects the answer of each blank that is empty or not accepted, in blankSpans order, empty
     * strings included. Along the way it marks filled blanks resolved, as checkAnswers does. In
     * hidden mode the only entry is answerView's whole text.
     */
    public List<String> getWrongAnswers() {
        ArrayList<String> wrongAnswers = new ArrayList<>();

        if (blankVisible) {
            int blankFoundIndex;
            for (BlankSpan span : blankSpans) {
                Blank blank = span.blank;
                boolean blankAnsweredCb = false;
                blankFoundIndex = -1;
                if (StringChecks.isNotEmpty(span.answer)) {
                    span.resolved = true;
                    textView.invalidate(); // redraw bg

                    blankFoundIndex = blank.indexOf(span.answer);
                    blankAnsweredCb = blankFoundIndex >= 0;
                }

                if (!blankAnsweredCb) {
                    wrongAnswers.add(span.answer);
                }
            }
        } else if (null != answerView) {
            wrongAnswers.add(answerView.getText().toString());
        }
        return wrongAnswers;
    }

    @Override
    public final boolean onCheckIsTextEditor() {
        return true;
    }

    public void setBlankText(String blankText) {
        if (blankText.length() > 1) {
            // Add space around the text
            this.blankText = " " + blankText + " ";
        } else {
            this.blankText = blankText;
        }

        // Replace spaces with no-break spaces
        this.blankText = this.blankText.replaceAll(" ", "\u00A0");

        if (null != getQuestion()) {
            setQuestion(getQuestion());
        }
    }

    /**
     * Only stores the flag, so call it before setQuestion; text and spans are built for the mode
     * in effect at that time.
     */
    public void setBlankVisible(boolean blankVisible) {
        this.blankVisible = blankVisible;
    }

    public void setOnAnswerChangeListener(OnAnswerChangeListener listener) {
        this.answerChangeListener = listener;
    }

    /**
     * Applies the size in raw pixels to both views.
     */
    public void setTextSize(int pixels) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels);
        answerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels);
    }

    @Override
    public void setOnClickListener(View.OnClickListener clickListener) {
        super.setOnClickListener(clickListener);
        this.clickListener = clickListener;
    }

    /**
     * Parses question.text as HTML into text, sorts its Blank spans with SpanOrder, and rebuilds
     * blankSpans from scratch.
     */
    public void setQuestion(Question question) {
        this.question = question;
        blankSpans.clear();

        text = new SpannableStringBuilder(HtmlFormatter.format(question.text, null));
        Blank[] sorted = text.getSpans(0, text.length(), Blank.class);
        Arrays.sort(sorted, new SpanOrder(text));

        if (blankVisible) {
            for (Blank blank : sorted) {
                String blankText = this.blankText;
                if (StringChecks.isEmpty(this.blankText)) {
                    blankText = "\u00a0Blank\u00a0";
                }
                // Each start is read after earlier insertions, so shifted offsets are already
                // accounted for. The placeholder goes in at the Blank's start, the BlankSpan
                // covers only it, and the Blank span is then dropped.
                int start = text.getSpanStart(blank);
                int end = start + blankText.length();
                text.insert(start, blankText);
                BlankSpan span = new BlankSpan(blank);
                blankSpans.add(span); // ordered
                text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.removeSpan(blank);
            }
        } else {
            // Hidden mode keeps the Blank spans in text and makes unattached BlankSpans only to
            // hold state; checkAnswers reads the first one.
            for (Blank blank : sorted) {
                BlankSpan span = new BlankSpan(blank);
                blankSpans.add(span); // ordered
            }
            if (null != answerChangeListener) {
                Blank blank = sorted[0];
            }
        }
        // The SPANNABLE buffer type lets the TextView hold spans that can be changed later.
        textView.setText(text, TextView.BufferType.SPANNABLE);
    }

    /**
     * Puts the answer into the focused blank, or into answerView in hidden mode, then moves focus
     * to the next empty blank. Returns false when nothing is focused, the focused span has no
     * Blank, or the view is disabled.
     */
    public final boolean inputAnswer(String answer) {
        // Hidden mode returns true at once, without moving focus or calling the listener.
        if (!blankVisible) {
            answerView.setText(answer);
            answerView.setVisibility(VISIBLE);
            return true;
        }

        if (null == focusedSpan) {
            return false;
        }

        Blank targetBlank = focusedSpan.blank;
        if (null == targetBlank || !isEnabled()) {
            return false;
        }

        // if answer was empty, it means we are resetting/undoing a blank
        if (StringChecks.isEmpty(answer)) {
            resetBlank(targetBlank);
        } else {
            BlankSpan span = null;
            for (BlankSpan s : blankSpans) {
                if (s.blank.equals(targetBlank)) {
                    span = s;
                    break;
                }
            }
            if (blankVisible) {
                // fill blank
                if (null == span) {
                    return false;
                }
                span.answer = answer;

                final Layout layout = textView.getLayout();
                if (null != layout) {
                    layout.getPrimaryHorizontal(text.length());
                }

                span.resolved = false;

                textView.postInvalidate();
                textView.invalidate(); // redraw bg

                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);
                text.removeSpan(span);
                String b = span.answer;
                b = " " + b + " ";
                b = b.replaceAll(" ", "\u00A0");
                text.replace(start, end, b);
                text.setSpan(span, start, start + b.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(text);
            } else {
                answerView.setText(answer);
                answerView.setVisibility(View.VISIBLE);
            }
        }

        // First looks from the focused span onward, then from the start. onAllAnswered fires only
        // when both scans find no empty blank.
        if (!focusNextBlank(false) && !focusNextBlank(true)) {
            // no empty blank left
            if (null != answerChangeListener) {
                answerChangeListener.onAllAnswered(this);
            }
        }
        return true;
    }

    /**
     * Clickable marker over one blank's characters in text. It holds the entered answer and the
     * focused and resolved flags that drawOver and updateDrawState read.
     */
    public final class BlankSpan extends ClickableSpan {
        public String answer = "";
        public boolean focused = false;
        public boolean resolved = false;
        public final Blank blank;

        public BlankSpan(Blank blank) {
            this.blank = blank;
        }

        @Override
        public final void onClick(View widget) {
            // A disabled view ignores taps on its blanks.
            if (!isEnabled()) {
                return;
            }
            // deselect all other spans
            for (BlankSpan span : blankSpans) {
                if (this == span) {
                    continue;
                }
                span.focused = false;
                if (focusedSpan == span) {
                    focusedSpan = null;
                }
                textView.invalidate(); // redraw bg
            }
            focus();
            // reset blank if filled
            if (StringChecks.isNotEmpty(answer) && !resolved) {
                resetBlank(blank);
            }
        }

        /**
         * Marks this span as the target of inputAnswer and requests focus on the outer view, so
         * onFocusChanged can later clear the flag.
         */
        public final void focus() {
            focused = true;
            focusedSpan = this;
            textView.invalidate(); // redraw bg
            requestFocus();
        }

        @Override
        public final void updateDrawState(@NonNull TextPaint ds) {
            if (StringChecks.isNotEmpty(answer)) {
                if (!resolved) {
                    ds.setColor(textView.getTextColors().getDefaultColor());
                }
            } else {
                ds.setColor(0x00000000);
            }
        }
    }
}
