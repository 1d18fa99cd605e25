package highlight;

import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;

/**
 * The link spans and the highlight spans of a formatted text.
 */
public final class HighlightSpans {

    public final Spanned text;
    public final ClickableSpan[] links;
    public final BackgroundColorSpan[] highlights;

    private HighlightSpans(Spanned text, ClickableSpan[] links, BackgroundColorSpan[] highlights) {
        this.text = text;
        this.links = links;
        this.highlights = highlights;
    }

    public static HighlightSpans from(Spanned text) {
        return new HighlightSpans(text,
                text.getSpans(0, text.length(), ClickableSpan.class),
                text.getSpans(0, text.length(), BackgroundColorSpan.class));
    }
}
