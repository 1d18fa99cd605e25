/*
 * FlashcardView is a two-sided flip card that inflates its layout once, keeps references to its
 * child views, and fills them from one item of an EntryList. bind sets the title, definition,
 * term, tags and example, then resets the trash controls and the card state. The display mode
 * picks which side getFrontSide and getBackSide report. setState and setTrash change stroke
 * colors, icons and visibilities on both sides together. showDialog wraps a card in a transparent
 * full-screen dialog and sizes the card from the screen size.
 */
package ir.caldenix.ui.glossary.view;

import A3.TextMapper;

import Aa.TitleClickListener;

import B1.ListUtils;

import D1.StringFilter;

import Y8.ViewVisibility;

import Aa.BackClickListener;
import Aa.SmartDictReportClickListener;
import Ca.LearningClickListener;
import Ca.ModeClickListener;

import theme.ThemeColors;

import X8.FlipCard;

import V5.AlertBuilder;

import U8.SpanRanges;

import d9.Definition;
import d9.EntryList;

import oa.TextFormatter;

import pa.MovementHelper;

import qa.LabelSpan;

import Q2.Joiner;
import Q2.Pipeline;

import wa.FlipTouchListener;
import wa.HighlightRunnable;
import wa.TrashClickListener;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.card.MaterialCardView;

import ir.caldenix.R;
import ir.caldenix.app.ProjApp;

import java.util.ArrayList;
import java.util.List;

public class FlashcardView extends FlipCard {
  // static

  public enum CardState {
    /**
     * setState has branches only for NONE, KNOW and STILL_LEARNING, so storing DELETE changes
     * cardState and leaves every view as it was.
     */
    NONE, KNOW, STILL_LEARNING, DELETE,
  }

  public enum TrashState {
    /**
     * These are the three visibility layouts that setTrash applies to doneIcon, trashIcon and
     * trashButton.
     */
    NONE, TRASH, DONE,
  }

  public enum DisplayMode {
    WORD_FIRST, DEFINITION_FIRST,
    ;


    @NonNull
    @Override
    public String toString() {
      // The label is read from string resources on every call rather than cached, and the default
      // branch cannot be reached with the two constants.
      switch (this) {
        case WORD_FIRST:
          return ProjApp.context.getString(R.string.word_first);

        case DEFINITION_FIRST:
          return ProjApp.context.getString(R.string.definition_first);

        default:
          return "";

      }
    }
  }

  /**
   * The container turns off child and padding clipping so the card can draw past its bounds inside
   * the dialog; the dialog is returned after it has been shown.
   */
  public static AlertDialog showDialog(Context context, String key, EntryList entryList, int index) {
    FrameLayout container = new FrameLayout(context);
    container.setClipToPadding(false);
    container.setClipChildren(false);
    FlashcardView fc = new FlashcardView(context);
    container.addView(fc);
    fc.flipMode = 3;
    fc.flipListener = null;
    fc.setOnTouchListener(new FlipTouchListener(fc.getContext(), fc));
    fc.bind(key, entryList, index);
    // Starting from the default textScale of 1.0, this shrinks every text size to 0.8 of its
    // layout value.
    fc.scaleText(0.8f);
    AlertDialog dialog = new AlertBuilder(context).setView(container).create();
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    Point windowSize = ThemeColors.getScreenSize(context);
    // For a 1080x2340 screen, the width is 756 and the height is min(1872, 1285.2), which the int
    // cast makes 1285.
    int fcWidth = (int) (windowSize.x * 0.7f);
    int fcHeight = (int) Math.min(windowSize.y * 0.8f, fcWidth * 1.7f);
    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    layoutParams.copyFrom(dialog.getWindow().getAttributes());
    layoutParams.gravity = Gravity.CENTER;
    // The dialog window covers the whole screen, and its transparent background leaves only the
    // centered card visible.
    layoutParams.width = windowSize.x;
    layoutParams.height = windowSize.y;
    dialog.getWindow().setAttributes(layoutParams);

    // The dialog installs the container into its layout when it is shown, and only then does the
    // container get the layout params that are cast below.
    dialog.show();
    container.setOnClickListener(new LearningClickListener(dialog, 18));

    FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) container.getLayoutParams();
    containerParams.width = windowSize.x;
    containerParams.height = windowSize.y;
    container.setLayoutParams(containerParams);
    FrameLayout.LayoutParams fcParams = (FrameLayout.LayoutParams) fc.getLayoutParams();
    fcParams.gravity = Gravity.CENTER;
    fcParams.width = fcWidth;
    fcParams.height = fcHeight;
    fc.setLayoutParams(fcParams);
    // This runs after bind has set the definition text, because animateHighlight reads that text
    // to find highlight spans.
    fc.animateHighlight(false, 100);

    // The listener holds the key and index of the bound entry along with the dialog.
    fc.setOnTrashClickListener(new TrashClickListener(key, index, dialog));

    return dialog;
  }


  // instance

  public float textScale = 1.0f;

  /**
   * This field chooses which of wordSide and definitionSide counts as the front; change it through
   * setDisplayMode so the buttons and the shown side stay in step.
   */
  public DisplayMode displayMode = DisplayMode.WORD_FIRST;
  /**
   * When this is false, setTrash forces TrashState.NONE whatever state it is asked for.
   */
  public boolean removable = true;
  /**
   * This starts as null, so the first setState(NONE) from bind is not skipped by the equality
   * check and the views are reset.
   */
  public CardState cardState;

  public View wordSide, definitionSide;
  public MaterialCardView wordCard, definitionCard;
  public View wordOverlay, definitionOverlay;
  public View wordKnowIcon, wordLearningIcon;
  public View definitionKnowIcon, definitionLearningIcon;
  public View definitionModeButton, wordModeButton;
  public TextView titleText, definitionText, exampleText, wordText, tagsText;
  public View doneIcon;
  public ImageView trashIcon, trashButton;

  public String currentKey;
  /**
   * bind records the key and index so the last bound entry can be read back later.
   */
  public int currentIndex;

  public FlashcardView(Context context) {
    super(context, null);
    initViews(context);
  }

  public FlashcardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  /**
   * Both constructors call this, so the view references and the mode and trash-icon listeners
   * exist before bind runs; bind wires only the title listener.
   */
  public final void initViews(Context context) {
    View.inflate(context, R.layout.view_flashcard, this);
    setClipChildren(false);
    setClipToPadding(false);

    wordSide = findViewById(R.id.word_side);
    definitionSide = findViewById(R.id.definition_side);
    wordCard = (MaterialCardView) findViewById(R.id.word_card);
    definitionCard = (MaterialCardView) findViewById(R.id.definition_card);
    wordOverlay = findViewById(R.id.word_overlay);
    definitionOverlay = findViewById(R.id.definition_overlay);
    wordKnowIcon = findViewById(R.id.word_know_icon);
    wordLearningIcon = findViewById(R.id.word_learning_icon);
    definitionKnowIcon = findViewById(R.id.definition_know_icon);
    definitionLearningIcon = findViewById(R.id.definition_learning_icon);
    definitionModeButton = findViewById(R.id.definition_mode_button);
    wordModeButton = findViewById(R.id.word_mode_button);
    definitionModeButton.setOnClickListener(new ModeClickListener(this, 11));
    wordModeButton.setOnClickListener(new SmartDictReportClickListener(this, 10));

    titleText = findViewById(R.id.title_text);
    definitionText = findViewById(R.id.definition_text);
    // A LinkMovementMethod lets clickable spans in the definition and example text respond to
    // taps.
    definitionText.setMovementMethod(LinkMovementMethod.getInstance());
    exampleText = findViewById(R.id.example_text);
    exampleText.setMovementMethod(LinkMovementMethod.getInstance());
    wordText = findViewById(R.id.word_text);
    tagsText = findViewById(R.id.tags);

    doneIcon = findViewById(R.id.done_icon);
    trashIcon = findViewById(R.id.trash_icon);
    trashButton = findViewById(R.id.trash_button);
    trashIcon.setOnClickListener(new BackClickListener(this, 16));
  }

  // events

  public void setOnTrashClickListener(View.OnClickListener listener) {
    // trashButton is visible only in TrashState.DONE, so this listener can fire only in that
    // state.
    trashButton.setOnClickListener(listener);
  }

  // design

  public final void animateHighlight(boolean reverse, long delay) {
    // Nothing is posted when the text is a plain String or when the parsed ranges or spans are
    // empty; otherwise the highlight runs after delay milliseconds.
    CharSequence textCS = definitionText.getText();
    if (textCS instanceof Spanned) {
      SpanRanges sr = SpanRanges.parse((Spanned) textCS);
      if (sr.ranges.length != 0 && sr.spans.length != 0)
        postDelayed(new HighlightRunnable(this, sr, reverse), delay);
    }
  }

  /**
   * Each call multiplies the current pixel sizes by newScale divided by the stored scale. For example, 20px
   * at 0.8 becomes 16px.
   */
  public final void scaleText(float newScale) {
    // The check also skips the division when the scale is unchanged; calling scaleText(1.0f) after
    // 0.8 uses a delta of 1.25, which takes 16px back to 20px.
    if (this.textScale == newScale)
      return;

    float delta = newScale / this.textScale;
    this.textScale = newScale;
    titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleText.getTextSize() * delta);
    definitionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, definitionText.getTextSize() * delta);
    tagsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagsText.getTextSize() * delta);
    wordText.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordText.getTextSize() * delta);
    exampleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, exampleText.getTextSize() * delta);
  }


  // data

  @Override @NonNull public View getBackSide() {
    // The two overrides always return opposite sides, so swapping displayMode swaps front and
    // back.
    return displayMode == DisplayMode.WORD_FIRST ? definitionSide : wordSide;
  }

  @Override @NonNull public View getFrontSide() {
    return displayMode == DisplayMode.WORD_FIRST ? wordSide : definitionSide;
  }

  /**
   * The item must have at least one definition, because the first one supplies the definition,
   * term and example text.
   */
  public final void bind(String key, @NonNull EntryList entries, int index) {
    resetSide();
    this.currentKey = key;
    this.currentIndex = index;
    EntryList.Item item = entries.getItem(index);
    Definition d = entries.getDefinitions(item.getDefinitionIds())[0];

    // With several entries the title gets a half-size label holding the 1-based position; a word
    // at position 0 is shown with a small "1" after it.
    if (entries.getCount() > 1) {
      SpannableStringBuilder ssb = new SpannableStringBuilder(entries.getWord());
      int numStart = ssb.length();
      ssb.append(String.valueOf(entries.getPosition(index) + 1));
      ssb.setSpan(new LabelSpan(), numStart, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      ssb.setSpan(new RelativeSizeSpan(0.5f), numStart, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      ssb.setSpan(new StyleSpan(Typeface.NORMAL), numStart, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      titleText.setText(ssb);
    } else {
      titleText.setText(entries.getWord());
    }
    // The title listener is replaced on every bind.
    titleText.setOnClickListener(new TitleClickListener(this, 12));

    definitionText.setText(CardTextFormatter.formatDefinition(getContext(), d.getDefinition(), false));
    wordText.setText(TextFormatter.format(d.getTerm().getText(), null));
    wordText.setMovementMethod(MovementHelper.getInstance());
    Definition[] definitions = entries.getDefinitions(item.getDefinitionIds());
    String[] tags = null;
    // For a single definition, its tags go through the StringFilter and are de-duplicated; with
    // several definitions, at most three tags are taken, one per definition.
    if (definitions.length == 1) {
      String[] rawTags = definitions[0].getTags();
      if (rawTags != null) {
        ArrayList<String> filteredTags = ListUtils.toList(Pipeline.of(rawTags).filter(new StringFilter(16)).distinct().iterator);
        int size = filteredTags.size();
        if (size >= 2147483639L)
          throw new IllegalArgumentException("Stream size exceeds max array size");
        tags = filteredTags.toArray(new String[size]);
      }
    } else {
      List<String> tagsList = new ArrayList<>();
      List<String> plainTagsList = new ArrayList<>();
      for (Definition def: definitions) {
        if (tagsList.size() >= 3)
          continue;

        if (def.getTags() == null)
          continue;

        // take the first tag of each definition whose text without parentheses is new
        for (String tag: def.getTags()) {
          // The greedy pattern removes everything from the first "(" to the last ")", so "a (b) c
          // (d)" becomes "a" and matches a plain "a" seen earlier.
          String plainTag = tag.replaceAll("\\(.+\\)", "").trim();
          if (!plainTagsList.contains(plainTag)) {
            tagsList.add(tag);
            plainTagsList.add(plainTag);
            break;
          }
        }
      }

      tags = tagsList.toArray(new String[0]);
    }

    // Tags stay null only when a single definition has no tags, and then tagsText is not set.
    if (tags != null)
      tagsText.setText(Pipeline.of(tags).map(new TextMapper(19)).join(Joiner.of("\u060c ")));

    // The example text is set only when the first definition has one.
    if (d.getExample() != null)
      exampleText.setText(CardTextFormatter.formatExample(getContext(), d.getExample(), false));

    // cardState changes only through setState, so when it is already NONE the early return leaves
    // views that already show the NONE layout.
    setTrash(removable ? TrashState.TRASH : TrashState.NONE);
    setState(CardState.NONE);
  }

  // design

  public CardState getState() { return cardState; }

  /**
   * resetSide runs after the mode is stored, so the side it shows is worked out with the new
   * front.
   */
  public void setDisplayMode(DisplayMode newMode) {
    if (this.displayMode == newMode)
      return;

    this.displayMode = newMode;
    resetSide();

    switch (newMode) {
      case DEFINITION_FIRST:
        definitionModeButton.setVisibility(View.VISIBLE);
        wordModeButton.setVisibility(View.GONE);
        break;

      case WORD_FIRST:
        definitionModeButton.setVisibility(View.GONE);
        wordModeButton.setVisibility(View.VISIBLE);
        break;

    }
  }

  /**
   * Turning removal off hides the trash controls at once; turning it back on shows them only at
   * the next setTrash, which bind calls.
   */
  public void setRemovable(boolean removable) {
    if (this.removable == removable)
      return;

    this.removable = removable;
    if (!removable)
      setTrash(TrashState.NONE);
  }

  /**
   * The overlays are toggled with true only in NONE and with false in KNOW and STILL_LEARNING, and
   * both sides always get the same stroke and icon.
   */
  public void setState(CardState newState) {
    if (cardState == newState)
      return;

    cardState = newState;

    switch (newState) {
      case NONE:
          wordCard.setStrokeWidth(0);
          wordKnowIcon.setVisibility(View.GONE);
          wordLearningIcon.setVisibility(View.GONE);
          ViewVisibility.toggle(wordOverlay, true);
          definitionCard.setStrokeWidth(0);
          definitionKnowIcon.setVisibility(View.GONE);
          definitionLearningIcon.setVisibility(View.GONE);
          ViewVisibility.toggle(definitionOverlay, true);
        break;
      case KNOW:
          wordCard.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.card_side_stroke));
          wordCard.setStrokeColor(ContextCompat.getColor(getContext(), R.color.card_side_know));
          wordKnowIcon.setVisibility(View.VISIBLE);
          wordLearningIcon.setVisibility(View.GONE);
          ViewVisibility.toggle(wordOverlay, false);
          definitionCard.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.card_side_stroke));
          definitionCard.setStrokeColor(ContextCompat.getColor(getContext(), R.color.card_side_know));
          definitionKnowIcon.setVisibility(View.VISIBLE);
          definitionLearningIcon.setVisibility(View.GONE);
          ViewVisibility.toggle(definitionOverlay, false);
        break;
      case STILL_LEARNING:
          wordCard.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.card_side_stroke));
          wordCard.setStrokeColor(ContextCompat.getColor(getContext(), R.color.card_side_unknown));
          wordKnowIcon.setVisibility(View.GONE);
          wordLearningIcon.setVisibility(View.VISIBLE);
          ViewVisibility.toggle(wordOverlay, false);
          definitionCard.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.card_side_stroke));
          definitionCard.setStrokeColor(ContextCompat.getColor(getContext(), R.color.card_side_unknown));
          definitionKnowIcon.setVisibility(View.GONE);
          definitionLearningIcon.setVisibility(View.VISIBLE);
          ViewVisibility.toggle(definitionOverlay, false);
        break;
    }
  }

  /**
   * Unlike setState, this has no equality check, so calling it again with the same state applies
   * the visibilities again.
   */
  public void setTrash(TrashState state) {
    if (!removable)
      state = TrashState.NONE;

    switch (state) {
      case NONE:
        doneIcon.setVisibility(View.GONE);
        trashIcon.setVisibility(View.GONE);
        trashButton.setVisibility(View.GONE);
        break;

      case TRASH:
        trashIcon.setVisibility(View.VISIBLE);
        trashButton.setVisibility(View.GONE);
        doneIcon.setVisibility(View.GONE);
        break;

      case DONE:
        doneIcon.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the trash icon's space, so the layout does not shift
        // when trashButton appears.
        trashIcon.setVisibility(View.INVISIBLE);
        trashButton.setVisibility(View.VISIBLE);
        break;

    }
  }


}
