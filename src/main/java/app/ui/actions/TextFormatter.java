/*
 * Builds styled CharSequences for dictionary display: a parenthesised list of a word's inflected
 * forms, and a pronunciation line with an optional accent label and audio icon.
 * buildInflectionText keeps only forms that simple English suffix rules would not predict from the
 * headword. It labels each kept form with buildLabeledText and splits them into main forms and
 * person forms. In collapsed mode only main forms are shown, plus a clickable "... more" that
 * rebuilds the text in expanded mode. All styling is done with spans, with label and phonetic text
 * in the theme's hint colour.
 */
package app.ui.actions;

import colors.ColorResolver;
import app.dictionary.DictionaryEntry;
import markup.HtmlSpansKt;
import app.span.LinkColorSpan;
import app.span.TintedImageSpan;
import theme.ThemeColors;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import ir.caldenix.glossary.R;

import java.util.ArrayList;
import java.util.stream.Stream;

public abstract class TextFormatter {
    /**
     * word is the headword the regular rules are applied to; collapsed hides person forms behind
     * the link. Returns "" when nothing irregular remains, otherwise text such as "(plural
     * children, past tense ran ... more)".
     */
    public static CharSequence buildInflectionText(final Context context, final String word, final DictionaryEntry wordEntry, boolean collapsed) {
        String regularForm;
        ArrayList mainForms = new ArrayList();
        ArrayList personForms = new ArrayList();
        String singularForm = wordEntry.getSingular();
        // A singular is hidden when adding s or es to it gives word, e.g. word "boxes" with
        // singular "box".
        if (singularForm != null && !singularForm.concat("s").equalsIgnoreCase(word) && !singularForm.concat("es").equalsIgnoreCase(word)) {
            mainForms.add(buildLabeledText(context, "singular", singularForm));
        }
        String pluralForm = wordEntry.getPlural();
        // A plural is hidden when it is word plus s or es, or the y-to-ies form for words ending
        // in y, e.g. "city" with "cities". "child" with "children" is shown.
        if (pluralForm != null && !word.concat("s").equalsIgnoreCase(pluralForm) && !word.concat("es").equalsIgnoreCase(pluralForm)) {
            if (word.endsWith("y")) {
                regularForm = word.substring(0, word.length() - 1) + "ies";
            } else {
                regularForm = null;
            }
            if (!(regularForm != null && regularForm.equalsIgnoreCase(pluralForm))) {
                mainForms.add(buildLabeledText(context, "plural", pluralForm));
            }
        }
        String comparativeForm = wordEntry.getComparative();
        // Comparatives and superlatives built with "more " or "most " are hidden, e.g. "more
        // useful" for "useful".
        if (comparativeForm != null && !"more ".concat(word).equalsIgnoreCase(comparativeForm)) {
            mainForms.add(buildLabeledText(context, "comparative", comparativeForm));
        }
        String superlativeForm = wordEntry.getSuperlative();
        if (superlativeForm != null && !"most ".concat(word).equalsIgnoreCase(superlativeForm)) {
            mainForms.add(buildLabeledText(context, "superlative", superlativeForm));
        }
        String pastTenseForm = wordEntry.getPastTense();
        // Past forms are hidden when they are word plus d or ed, or the y-to-ied form, e.g.
        // "carry" with "carried". "run" with "ran" is shown.
        if (pastTenseForm != null && !word.concat("d").equalsIgnoreCase(pastTenseForm) && !word.concat("ed").equalsIgnoreCase(pastTenseForm)) {
            if (word.endsWith("y")) {
                regularForm = word.substring(0, word.length() - 1) + "ied";
            } else {
                regularForm = null;
            }
            if (!(regularForm != null && regularForm.equalsIgnoreCase(pastTenseForm))) {
                mainForms.add(buildLabeledText(context, "past tense", pastTenseForm));
            }
        }
        String pastParticipleForm = wordEntry.getPastParticiple();
        if (pastParticipleForm != null && !word.concat("d").equalsIgnoreCase(pastParticipleForm) && !word.concat("ed").equalsIgnoreCase(pastParticipleForm)) {
            if (word.endsWith("y")) {
                regularForm = word.substring(0, word.length() - 1) + "ied";
            } else {
                regularForm = null;
            }
            if (!(regularForm != null && regularForm.equalsIgnoreCase(pastParticipleForm))) {
                mainForms.add(buildLabeledText(context, "past participle", pastParticipleForm));
            }
        }
        String presentParticipleForm = wordEntry.getPresentParticiple();
        // A present participle is hidden when it is word plus ing, the e-dropping form ("make" to
        // "making") or the doubled-last-letter form ("run" to "running"). "lie" with "lying"
        // matches none of these, so it is shown.
        if (presentParticipleForm != null && !word.concat("ing").equalsIgnoreCase(presentParticipleForm)) {
            if (word.endsWith("e")) {
                regularForm = word.substring(0, word.length() - 1) + "ing";
            } else {
                regularForm = null;
            }
            if (!(regularForm != null && regularForm.equalsIgnoreCase(presentParticipleForm))) {
                String doubledForm = new StringBuilder(word).append(word.charAt(word.length() - 1)).append("ing").toString();
                if (!doubledForm.equalsIgnoreCase(presentParticipleForm)) {
                    mainForms.add(buildLabeledText(context, "present participle", presentParticipleForm));
                }
            }
        }
        String firstPersonSingularForm = wordEntry.getFirstPersonSingular();
        // First and second person and the negative short form are shown whenever present, with no
        // regularity check.
        if (firstPersonSingularForm != null) {
            personForms.add(buildLabeledText(context, "first person singular", firstPersonSingularForm));
        }
        String secondPersonSingularForm = wordEntry.getSecondPersonSingular();
        if (secondPersonSingularForm != null) {
            personForms.add(buildLabeledText(context, "second person singular", secondPersonSingularForm));
        }
        String thirdPersonSingularForm = wordEntry.getThirdPersonSingular();
        // Third person is tested like the plural, e.g. "fly" with "flies" is hidden.
        if (thirdPersonSingularForm != null && !word.concat("s").equalsIgnoreCase(thirdPersonSingularForm) && !word.concat("es").equalsIgnoreCase(thirdPersonSingularForm)) {
            if (word.endsWith("y")) {
                regularForm = word.substring(0, word.length() - 1) + "ies";
            } else {
                regularForm = null;
            }
            if (!(regularForm != null && regularForm.equalsIgnoreCase(thirdPersonSingularForm))) {
                personForms.add(buildLabeledText(context, "third person singular", thirdPersonSingularForm));
            }
        }
        String nativeShortForm = wordEntry.getNegativeShortForm();
        if (nativeShortForm != null) {
            personForms.add(buildLabeledText(context, "negative short form", nativeShortForm));
        }
        // Collapsed mode takes only main forms; otherwise person forms follow the main forms in
        // the order they were collected.
        CharSequence[] forms = (CharSequence[]) (!collapsed ? Stream.concat(mainForms.stream(), personForms.stream()) : mainForms.stream()).toArray(CharSequence[]::new);
        CharSequence result;
        if (forms.length == 0) {
            result = "";
        } else if (forms.length == 1) {
            result = forms[0];
        } else {
            // Every element comes from buildLabeledText, which returns a Spannable or "", so the
            // span-keeping join runs whenever any form is non-empty. Empty entries are skipped so
            // no stray commas appear.
            boolean hasSpans = false;
            for (CharSequence form : forms) {
                if (form instanceof Spanned) {
                    hasSpans = true;
                    break;
                }
            }
            if (hasSpans) {
                SpannableStringBuilder spannedJoin = new SpannableStringBuilder();
                for (CharSequence form : forms) {
                    if (form != null && form.length() > 0) {
                        if (spannedJoin.length() > 0) {
                            spannedJoin.append(", ");
                        }
                        spannedJoin.append(form);
                    }
                }
                result = spannedJoin;
            } else {
                StringBuilder plainJoin = new StringBuilder();
                for (CharSequence form : forms) {
                    if (form != null && form.length() > 0) {
                        if (plainJoin.length() > 0) {
                            plainJoin.append((CharSequence) ", ");
                        }
                        plainJoin.append(form);
                    }
                }
                result = plainJoin.toString();
            }
        }
        // Parentheses and the link are added only to non-empty text. A SpannableStringBuilder from
        // the join is edited in place; any other result is copied into a new one.
        if (result.length() > 0) {
            SpannableStringBuilder builder;
            if (result instanceof SpannableStringBuilder) {
                builder = (SpannableStringBuilder) result;
            } else {
                builder = new SpannableStringBuilder(result);
            }
            builder.insert(0, "(");
            // The link is added only in collapsed mode when person forms were hidden. Its span
            // covers just " ... more", and clicking it replaces the clicked TextView's text with
            // the expanded version.
            if (collapsed && personForms.size() > 0) {
                int length = builder.length();
                builder.append(" ... more");
                builder.setSpan(new LinkColorSpan() {
                    @Override
                    public final void onClick(View view) {
                        ((TextView) view).setText(TextFormatter.buildInflectionText(context, word, wordEntry, false));
                    }
                }, length, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The closing parenthesis is appended after the span, which is exclusive at both ends,
            // so it is not part of the link.
            builder.append(")");
            result = builder;
        }
        return result;
    }

    public static CharSequence buildLabeledText(Context context, String label, String value) {
        // Null or empty values return "", which the joins then skip. Otherwise only the label part
        // is styled, e.g. in "plural children" the hint colour and italics cover the first 6
        // characters.
        if (!TextUtils.isEmpty(value)) {
            Spannable spannable = Spannable.Factory.getInstance().newSpannable(label + " " + value);
            spannable.setSpan(new ForegroundColorSpan(ThemeColors.resolve(context, android.R.attr.textColorHint)), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.ITALIC), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;
        }
        return "";
    }

    public static CharSequence buildPronunciationText(Context context, DictionaryEntry.Phonetic pronunciation, boolean withLabel) {
        // The layout is accent, NBSP, then NBSP icon NBSP when audio exists, then /phonetic/ in
        // hint colour. char 160 is a non-breaking space, so no line break falls between these
        // pieces.
        if (pronunciation == null) {
            return "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The accent label is shown only when requested and present. Its bold and accent-colour
        // spans cover the whole builder, which holds only the accent at that point.
        if (withLabel && pronunciation.getAccent() != null) {
            builder.append(pronunciation.getAccent());
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(ColorResolver.resolve(context, R.color.colorAccent)), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append((char) 160);
        }
        // length marks where the icon's placeholder starts, so the image span covers exactly the
        // one NBSP appended next.
        int length = builder.length();
        if (pronunciation.getAudio() != null) {
            builder.append((char) 160);
            builder.setSpan(new TintedImageSpan(context), length, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append((char) 160);
        }
        // The phonetic text is converted by HtmlSpansKt.toSpanned, and the hint colour spans it
        // together with both slashes.
        int phoneticStart = builder.length();
        builder.append("/").append(HtmlSpansKt.toSpanned(pronunciation.getText(), context)).append("/");
        builder.setSpan(new ForegroundColorSpan(ThemeColors.resolve(context, android.R.attr.textColorHint)), phoneticStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
