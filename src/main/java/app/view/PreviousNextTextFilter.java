/*
 * Decides whether a text and the text after it may stand together. The pair fails when the current
 * text is separator-only and its first character maps to a PREVIOUS break, or when the next text
 * is separator-only and its last character maps to a NEXT break. Otherwise the pair passes.
 */
package app.view;

import app.locale.Navigation;
import kotlin.text.StringsKt;
import app.text.TextContentProvider;
import app.util2.ParserUtils;

import java.util.NoSuchElementException;

public final class PreviousNextTextFilter implements TextPairPredicate {

    @Override
    public final boolean matches(TextContentProvider current, TextContentProvider next) {
        CharSequence cChars = current.getTextContent();

        // rejected when the current text opens with a PREVIOUS break
        if (ParserUtils.isSeparatorOnly(cChars)) {
            // Guards charAt(0), so empty content throws NoSuchElementException instead of an index
            // error.
            if (cChars.length() == 0) {
                throw new NoSuchElementException("Char sequence is empty.");
            }
            Navigation breakType = ParserUtils.getBreakType(cChars.charAt(0));
            boolean b = breakType != Navigation.PREVIOUS;
            if (!b) return false;
        }
        // rejected when the next text closes with a NEXT break
        if (next != null) {
            CharSequence nChars = next.getTextContent();
            if (nChars != null && ParserUtils.isSeparatorOnly(nChars)) {
                char breakChar = StringsKt.last(nChars);
                Navigation nBreakType = ParserUtils.getBreakType(breakChar);
                boolean n = nBreakType != Navigation.NEXT;
                if (!n) return false;
            }
        }
        return true;
    }
}
