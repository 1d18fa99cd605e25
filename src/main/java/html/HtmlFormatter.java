package html;

import android.text.Html;
import android.text.SpannableStringBuilder;

import androidx.core.text.HtmlCompat;

/** Styled text from HTML markup. */
public final class HtmlFormatter {

    private HtmlFormatter() {
    }

    /** The styled text of the markup (empty for null), loading images through the getter if given. */
    public static SpannableStringBuilder fromHtml(String html, Html.ImageGetter imageGetter) {
        if (html == null) {
            return new SpannableStringBuilder();
        }
        return new SpannableStringBuilder(
                HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY, imageGetter, null));
    }

    public static SpannableStringBuilder fromHtml(String html) {
        return fromHtml(html, null);
    }

    public static SpannableStringBuilder format(String html, Html.ImageGetter imageGetter) {
        return fromHtml(html, imageGetter);
    }
}
