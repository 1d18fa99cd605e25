/*
 * Shows one glossary word as a two-sided flip card, with a word side and a definition side, and
 * tracks how the learner rated it. bind fills both sides from a WordList, or from a Document that
 * it first turns into a WordList, then resets the trash controls and review state. displayMode
 * decides which side getFrontSide and getBackSide return. setState and setTrash change only the
 * outlines, badges, overlays and trash controls drawn over those sides. setTextScale rescales the
 * five text views relative to the previous scale, and init must have run before any of these.
 */
package ir.caldenix.glossary.ui.view;

import androidx.core.content.ContextCompat;
import mapping.StringMapper;

import functions.CountFilter;

import listeners.ReviewButtonClickListener;
import listeners.TextClickListener;

import dictionary.WordEntry;
import dictionary.WordList;

import app.dictionary.DictionaryEntry;
import app.dictionary.Document;

import handlers.CardClickListener;
import handlers.ImageClickListener;

import views.ViewUtils;

import animation.HighlightAnimation;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import flipview.FlipCardView;

import com.google.android.material.card.MaterialCardView;

import highlight.HighlightSpans;

import html.HtmlFormatter;

import ir.caldenix.R;
import ir.caldenix.base.app.AppContext;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import text.LinkMovementHelper;

import spans.TagSpan;

public class FlashcardView extends FlipCardView {
    public static final int DEFAULT_OFFSET = 0;

    /**
     * Which side faces the learner first; toString gives the localized label for each mode from
     * AppContext.context.
     */
    public enum DisplayMode {
        WORD_FIRST, DEFINITION_FIRST;

        @Override
        public String toString() {
            switch (this) {
                case WORD_FIRST:
                    return AppContext.context.getString(R.string.display_mode_word_first);
                case DEFINITION_FIRST:
                    return AppContext.context.getString(R.string.display_mode_definition_first);
            }
            // Never reached for either constant, since both return inside the switch; the compiler
            // still needs a return after it.
            return "";
        }
    }

    /**
     * NONE hides every trash control, TRASH shows only trashIcon, and DONE shows doneView and
     * trashButton; see setTrash.
     */
    public enum TrashState {NONE, TRASH, DONE}

    /**
     * setState draws NONE, KNOW and STILL_LEARNING; DELETE has no case there, so setting it only
     * changes the stored state.
     */
    public enum ReviewState {NONE, KNOW, STILL_LEARNING, DELETE}

    public View wordSide;
    public View definitionSide;
    public MaterialCardView wordCard;
    public MaterialCardView definitionCard;
    public View wordSideOverlay;
    public View definitionSideOverlay;

    public View wordKnownBadge;
    public View wordLearningBadge;
    public View definitionKnownBadge;
    public View definitionLearningBadge;
    public View showDefinitionButton;
    public View showWordButton;
    public TextView wordText;
    public TextView meaningText;
    public TextView exampleText;
    public TextView partOfSpeechText;
    public TextView translationsText;
    public ImageView trashIcon;
    public ImageView trashButton;
    public View doneView;

    /**
     * Scale last applied by setTextScale; the current pixel sizes already include it, so the next
     * call scales by the ratio of new to old.
     */
    public float textScale = 1;
    public String currentWord;
    /** The glossary group of the shown word, passed on when the card opens the word in the glossary. */
    public int groupId;
    public int currentPosition;
    /**
     * Starts as null, so the first setState call, even with NONE, passes the change check and
     * draws its state.
     */
    public ReviewState state;
    public DisplayMode displayMode = DisplayMode.WORD_FIRST;
    /**
     * When false, setTrash forces TrashState.NONE whatever state it is given.
     */
    public boolean removable = true;

    /** Turns the card after delayMillis: leftIn picks LEFT_IN, otherwise RIGHT_IN. */
    public void flip(boolean leftIn, long delayMillis) {
        // postDelayed queues the flip on this view, so the call returns at once and the turn
        // starts after delayMillis.
        postDelayed(() -> flip(leftIn ? FlipDirection.LEFT_IN : FlipDirection.RIGHT_IN), delayMillis);
    }

    public FlashcardView(Context context) {
        super(context, null);
        init(context);
    }
    public FlashcardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Every view field stays null until this has inflated the layout and looked the views up, so
     * both constructors call it before anything else.
     */
    public final void init(Context context) {
        inflate(context, R.layout.flashcard_view, this);

        // Lets child views draw outside this view's bounds and its padding.
        setClipChildren(false);
        setClipToPadding(false);

        wordSide = findViewById(R.id.wordSide);
        definitionSide = findViewById(R.id.definitionSide);
        wordCard = findViewById(R.id.wordCard);
        definitionCard = findViewById(R.id.definitionCard);
        wordSideOverlay = findViewById(R.id.wordSideOverlay);
        definitionSideOverlay = findViewById(R.id.definitionSideOverlay);
        wordKnownBadge = findViewById(R.id.wordKnownBadge);
        wordLearningBadge = findViewById(R.id.wordLearningBadge);
        definitionKnownBadge = findViewById(R.id.definitionKnownBadge);
        definitionLearningBadge = findViewById(R.id.definitionLearningBadge);
        showDefinitionButton = findViewById(R.id.showDefinitionButton);
        showWordButton = findViewById(R.id.showWordButton);

        showDefinitionButton.setOnClickListener(new ReviewButtonClickListener(this, 2));
        showWordButton.setOnClickListener(new CardClickListener(this, 1));

        wordText = findViewById(R.id.wordText);
        meaningText = findViewById(R.id.meaningText);
        // LinkMovementMethod makes link spans in the meaning and example text respond to taps.
        meaningText.setMovementMethod(LinkMovementMethod.getInstance());
        exampleText = findViewById(R.id.exampleText);
        exampleText.setMovementMethod(LinkMovementMethod.getInstance());
        partOfSpeechText = findViewById(R.id.partOfSpeechText);
        translationsText = findViewById(R.id.translationsText);
        doneView = findViewById(R.id.doneView);
        trashIcon = findViewById(R.id.trashIcon);
        trashButton = findViewById(R.id.trashButton);
        // Only trashIcon gets a listener here; trashButton gets one through
        // setOnTrashClickListener.
        trashIcon.setOnClickListener(new ImageClickListener(this, 2));
    }

    /**
     * Fills the card with one group of a word document: the document's groups become the word's
     * meaning groups, each holding its items' definition, first part of speech, first translations
     * and first example. box is the card's Leitner box; the card itself does not show it.
     */
    public final void bind(String text, Document document, int groupId, int box) {
        // Each group becomes one WordList item keyed by its id as a string, with its index as
        // position: groups with ids 7 and 9 give items ("7", 0) and ("9", 1) and entry arrays
        // under "7" and "9".
        Document.Group[] groups = document.getGroups();
        WordList.Item[] items = new WordList.Item[groups.length];
        Map<String, WordEntry[]> entries = new HashMap<>();
        for (int i = 0; i < groups.length; i++) {
            String key = String.valueOf(groups[i].getId());
            items[i] = new WordList.Item(key, i);
            ArrayList<WordEntry> groupEntries = new ArrayList<>();
            for (DictionaryEntry item : document.getGroupItems(groups[i].getId())) {
                // Null items are skipped; the other bind reads element 0 of the shown group's
                // entries, so that group needs at least one non-null item.
                if (item == null) continue;
                DictionaryEntry.PartOfSpeech[] parts = item.getPartsOfSpeech();
                DictionaryEntry.Example example = item.getFirstExample();
                // A missing text gives a null meaning, no parts of speech give an empty name, and
                // no example gives a null example.
                groupEntries.add(new WordEntry(
                        item.getText() != null ? item.getText().getText() : null,
                        new WordEntry.PartOfSpeech(parts != null && parts.length > 0 ? parts[0].toString() : ""),
                        item.getFirstTranslationTexts(),
                        example != null ? example.getText() : null));
            }
            entries.put(key, groupEntries.toArray(new WordEntry[0]));
        }
        // The shown position is whatever document.indexOfGroup returns for groupId.
        bind(text, new WordList(text, items, entries), document.indexOfGroup(groupId));
    }

    public final void bind(String selectedWord, WordList words, int position) {
        reset();
        currentWord = selectedWord;
        currentPosition = position;

        // Only the first entry of the item's group supplies the meaning, part of speech and
        // example, so the group must hold at least one entry.
        var entry = words.getItem(position);
        var wordEntry = words.getEntries(entry.getKey())[0];

        // With more than one meaning group, the word gets its 1-based group number as a half-size,
        // normal-style tagged suffix: index 0 of the word run shows run followed by a small 1.
        if(words.getCount() > 1) {
            var builder = new SpannableStringBuilder(words.getWord());
            var start = builder.length();
            builder.append(String.valueOf(words.getIndex(position) + 1));
            builder.setSpan(new TagSpan(), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new RelativeSizeSpan(0.5f), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.NORMAL), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            wordText.setText(builder);
        } else {
            wordText.setText(words.getWord());
        }
        wordText.setOnClickListener(new TextClickListener(this, 4));

        meaningText.setText(TextFormatter.formatMeaning(getContext(), wordEntry.getMeaning(), false));

        // The part of speech is parsed as HTML and given LinkMovementHelper's shared movement
        // method, so links in it can be tapped.
        partOfSpeechText.setText(HtmlFormatter.fromHtml(wordEntry.getPartOfSpeech()
                        .getName(), null));

        partOfSpeechText.setMovementMethod(LinkMovementHelper.Holder.INSTANCE);

        // Stays null only when the group has one entry with no translations; then this call leaves
        // translationsText unchanged.
        String[] displayedTranslations = null;
        var translations = words.getEntries(entry.getKey());
        // One entry: its translations that pass CountFilter(8) are copied, in order, into a String
        // array the size of the filtered list.
        if (translations.length == 1) {
            String[] candidates = translations[0].getTranslations();
            if (candidates != null) {
                // collect the filtered translations into a String array
                Stream<String> filtered = Stream.of(candidates).filter(new CountFilter(8));
                ArrayList list = filtered.collect(Collectors.toCollection(ArrayList::new));
                int size = list.size();
                if (size >= 2147483639L) {
                    throw new IllegalArgumentException("Stream size exceeds max array size");
                }
                Object[] buffer = new Object[0];
                try {
                    buffer = Arrays.copyOf(buffer, size);
                } catch (NoSuchMethodError e) {
                    Object[] resized = (Object[]) Array.newInstance(buffer.getClass().getComponentType(), size);
                    System.arraycopy(buffer, 0, resized, 0, Math.min(size, 0));
                    buffer = resized;
                }
                Object[] source = list.toArray(buffer);
                displayedTranslations = new String[size];
                System.arraycopy(source, 0, displayedTranslations, 0, size);
            }
        } else {
            // Several entries: each can add one translation, the first one whose head (the text
            // with its parenthesized part cut out and trimmed) is new, until three have been
            // added.
            ArrayList<String> recs = new ArrayList<>();
            ArrayList<String> heads = new ArrayList<>();
            for (WordEntry dic : translations) {
                // The size check runs before each entry, so entries that added nothing do not
                // count, and every entry after the third addition is skipped.
                if (recs.size() < 3 && dic.getTranslations() != null) {
                    for (String trans : dic.getTranslations()) {
                        // The greedy pattern cuts from the first "(" to the last ")": "bank
                        // (money)" and "bank (river)" both give "bank", so only the first is kept,
                        // and "a (b) c (d)" gives "a".
                        String tmp = trans.replaceAll("\\(.+\\)", "").trim();
                        if (!heads.contains(tmp)) {
                            heads.add(tmp);
                            recs.add(trans);
                            // break moves on to the next entry after the first new head, so each
                            // entry adds at most one translation.
                            break;
                        }
                    }
                }
            }
            displayedTranslations = recs.toArray(new String[0]);
        }
        if (displayedTranslations != null) {
            // Each translation is mapped by StringMapper(16) and joined with an Arabic comma and a
            // space.
            translationsText.setText(Stream.of(displayedTranslations).map(new StringMapper(16)).collect(Collectors.joining("، ")));
        }

        // With no example, exampleText is cleared.
        if (wordEntry.getExample() != null) {
            exampleText.setText(TextFormatter.formatExample(getContext(), wordEntry.getExample(), false));
        } else {
            exampleText.setText(null);
        }
        // Each binding starts with the trash icon shown if the card is removable, and with no
        // review marks.
        setTrash(this.removable ? TrashState.TRASH : TrashState.NONE);
        setState(ReviewState.NONE);
    }

    /**
     * scale must be non-zero, because it becomes the divisor of the next call. Sizes scale from
     * their current pixel values: going from 1 to 1.5 turns 20px into 30px, and going back uses
     * alpha 1/1.5, which turns 30px back into 20px.
     */
    public final void setTextScale(float scale) {
        if(scale != this.textScale) {
            var alpha = scale / this.textScale;
            this.textScale = scale;
            this.wordText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.wordText.getTextSize() * alpha);
            this.meaningText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.meaningText.getTextSize() * alpha);
            this.translationsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.translationsText.getTextSize() * alpha);
            this.partOfSpeechText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.partOfSpeechText.getTextSize() * alpha);
            this.exampleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.exampleText.getTextSize() * alpha);
        }
    }

    /**
     * Only meaning text that is Spanned and holds both link and highlight spans gets a
     * HighlightAnimation, posted after duration milliseconds and given translates unchanged.
     */
    public final void animateHighlights(boolean translates, long duration) {
        var spanned = meaningText.getText();
        if (spanned instanceof Spanned) {
            HighlightSpans spans = HighlightSpans.from((Spanned) spanned);
            if (spans.links.length != 0 && spans.highlights.length != 0) {
                postDelayed(new HighlightAnimation(this, spans, translates), duration);
            }
        }
    }

    /**
     * The two overrides always return opposite sides, so changing displayMode swaps front and
     * back.
     */
    @Override
    public View getFrontSide() {
        return this.displayMode == DisplayMode.WORD_FIRST ? wordSide : definitionSide;
    }

    @Override
    public View getBackSide() {
        return this.displayMode == DisplayMode.WORD_FIRST ? definitionSide : wordSide;
    }

    public ReviewState getState() {
        return this.state;
    }

    /**
     * Only a real change resets the card and swaps the two buttons; in the starting WORD_FIRST
     * mode both buttons keep the layout's own visibility until the mode first changes.
     */
    public void setDisplayMode(DisplayMode displayMode) {
        if (this.displayMode != displayMode) {
            this.displayMode = displayMode;

            reset();

            switch (displayMode) {
                case WORD_FIRST:
                    showDefinitionButton.setVisibility(GONE);
                    showWordButton.setVisibility(VISIBLE);
                    break;
                case DEFINITION_FIRST:
                    showDefinitionButton.setVisibility(VISIBLE);
                    showWordButton.setVisibility(GONE);
                    break;
            }
        }
    }

    public void setOnTrashClickListener(View.OnClickListener onTrashClickListener) {
        trashButton.setOnClickListener(onTrashClickListener);
    }

    /**
     * Turning removal off hides the trash controls at once; turning it on shows nothing until the
     * next bind or setTrash call.
     */
    public void setRemovable(boolean removable) {
        if(this.removable != removable) {
            this.removable = removable;
            if(!removable) {
                this.setTrash(TrashState.NONE);
            }
        }
    }

    /**
     * Both sides get the same marks, so the rating shows whichever side is up. NONE removes the
     * outline and badges and activates both overlays. KNOW and STILL_LEARNING draw a
     * card_outline_size outline in button_success or orange, show the matching badge and
     * deactivate the overlays.
     */
    public void setState(ReviewState state) {
        if (this.state != state) {
            this.state = state;
            switch (state) {
                case NONE:
                    wordCard.setStrokeWidth(0);
                    wordKnownBadge.setVisibility(GONE);
                    wordLearningBadge.setVisibility(GONE);
                    ViewUtils.setActive(wordSideOverlay, true);
                    definitionCard.setStrokeWidth(0);
                    definitionKnownBadge.setVisibility(GONE);
                    definitionLearningBadge.setVisibility(GONE);
                    ViewUtils.setActive(definitionSideOverlay, true);
                    break;
                case KNOW:
                    wordCard.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.card_outline_size));
                    wordCard.setStrokeColor(ContextCompat.getColor(getContext(), R.color.button_success));
                    wordKnownBadge.setVisibility(VISIBLE);
                    wordLearningBadge.setVisibility(GONE);
                    ViewUtils.setActive(wordSideOverlay, false);
                    definitionCard.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.card_outline_size));
                    definitionCard.setStrokeColor(ContextCompat.getColor(getContext(), R.color.button_success));
                    definitionKnownBadge.setVisibility(VISIBLE);
                    definitionLearningBadge.setVisibility(GONE);
                    ViewUtils.setActive(definitionSideOverlay, false);
                    break;
                case STILL_LEARNING:
                    wordCard.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.card_outline_size));
                    wordCard.setStrokeColor(ContextCompat.getColor(getContext(), R.color.orange));
                    wordKnownBadge.setVisibility(GONE);
                    wordLearningBadge.setVisibility(VISIBLE);
                    ViewUtils.setActive(wordSideOverlay, false);
                    definitionCard.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.card_outline_size));
                    definitionCard.setStrokeColor(ContextCompat.getColor(getContext(), R.color.orange));
                    definitionKnownBadge.setVisibility(GONE);
                    definitionLearningBadge.setVisibility(VISIBLE);
                    ViewUtils.setActive(definitionSideOverlay, false);
                    break;
            }
        }
    }

    public void setTrash(TrashState trashState) {
        if (!this.removable) { // a non-removable card never shows the trash controls
            trashState = TrashState.NONE;
        }
        switch (trashState) {
            case NONE:
                doneView.setVisibility(GONE);
                trashIcon.setVisibility(GONE);
                trashButton.setVisibility(GONE);
                break;
            case TRASH:
                trashIcon.setVisibility(VISIBLE);
                trashButton.setVisibility(GONE);
                doneView.setVisibility(GONE);
                break;
            case DONE:
                doneView.setVisibility(VISIBLE);
                // INVISIBLE, unlike GONE, keeps trashIcon's space in the layout while trashButton
                // and doneView are shown.
                trashIcon.setVisibility(INVISIBLE);
                trashButton.setVisibility(VISIBLE);
                break;
        }
    }
}
