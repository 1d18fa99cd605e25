/*
 * Fades the background spans of a flashcard's meaning text in from transparent to their own alpha
 * over DURATION milliseconds. Each frame replaces each span with a new one at the same range.
 */
package animation;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;

import highlight.HighlightSpans;
import ir.caldenix.glossary.ui.view.FlashcardView;

/**
 * Fades the highlights of a flashcard's meaning in, once the card shows.
 * translates: whether the meaning shows translations; the fade is the same for both.
 */
public class HighlightAnimation implements Runnable {

    private static final long DURATION = 600;

    private final FlashcardView view;
    private final HighlightSpans spans;

    public HighlightAnimation(FlashcardView view, HighlightSpans spans, boolean translates) {
        this.view = view;
        this.spans = spans;
    }

    @Override
    public void run() {
        // Spans can only be swapped on Spannable text; any other text is left without the fade.
        if (!(view.meaningText.getText() instanceof Spannable)) {
            return;
        }
        Spannable text = (Spannable) view.meaningText.getText();
        // The array is cloned so that replacing entries below leaves spans.highlights untouched.
        BackgroundColorSpan[] current = spans.highlights.clone();
        int[] colors = new int[current.length];
        for (int i = 0; i < current.length; i++) {
            colors[i] = current[i].getBackgroundColor();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            for (int i = 0; i < current.length; i++) {
                int start = text.getSpanStart(current[i]);
                int end = text.getSpanEnd(current[i]);
                // A span no longer attached to the text gives -1 and is skipped.
                if (start < 0) {
                    continue;
                }
                int color = colors[i];
                // For example, a colour with alpha 200 at fraction 0.5 gets alpha 100.
                int alpha = (int) (Color.alpha(color) * fraction);
                BackgroundColorSpan next = new BackgroundColorSpan(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
                text.removeSpan(current[i]);
                text.setSpan(next, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Keeping the new span lets the next frame find its range again.
                current[i] = next;
            }
            view.meaningText.invalidate();
        });
        animator.start();
    }
}
