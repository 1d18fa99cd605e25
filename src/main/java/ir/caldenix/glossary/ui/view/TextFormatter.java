package ir.caldenix.glossary.ui.view;

import android.content.Context;

import html.HtmlFormatter;

/**
 * Turns a flashcard's meaning and example, written as HTML, into styled text.
 */
public final class TextFormatter {

    private TextFormatter() {
    }

    /** compact: the card shows the text without its line breaks. */
    public static CharSequence formatMeaning(Context context, String meaning, boolean compact) {
        return format(meaning, compact);
    }

    public static CharSequence formatExample(Context context, String example, boolean compact) {
        return format(example, compact);
    }

    private static CharSequence format(String html, boolean compact) {
        if (html == null) {
            return "";
        }
        return HtmlFormatter.fromHtml(compact ? html.replace("<br>", " ") : html, null);
    }
}
