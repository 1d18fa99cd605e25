package spans;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * Marks the index tag written after a word that has several meaning groups; it leaves the text's
 * look to the spans set beside it.
 */
public class TagSpan extends CharacterStyle {
    @Override
    public void updateDrawState(TextPaint textPaint) {
    }
}
