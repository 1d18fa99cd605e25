/*
 * Contract for code that adds spans to a SpannableStringBuilder, given a Context.
 */
package app.challenge;

import android.content.Context;
import android.text.SpannableStringBuilder;

public interface SpanDecorator {
    void decorate(Context context, SpannableStringBuilder spannable);
}
