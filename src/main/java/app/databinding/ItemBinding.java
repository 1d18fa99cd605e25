/*
 * Groups the views of one meaning row into a single holder. It does no lookups itself: the public
 * constructor takes views that were already found, and getRoot() returns the root it was given.
 */
package app.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.flexbox.FlexboxLayout;

import ir.caldenix.base.view.BadgeView;

/**
 * Views of view_question_item, one dictionary meaning: its tags, phonetic buttons, icon, title,
 * definition, translations and the examples list. QuestionItemView looks them up and builds this.
 */
public final class ItemBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final LinearLayout examplesContainer;
  @NonNull
  public final ImageView iconView;
  @NonNull
  public final FlexboxLayout phoneticsContainer;
  @NonNull
  public final TextView titleView;
  @NonNull
  public final TextView definitionView;
  @NonNull
  public final BadgeView tagsBadge;
  @NonNull
  public final TextView translationsView;

  /**
   * Stores each argument as given and checks none of them. titleView, definitionView and
   * translationsView are all TextView, so passing them in another order still compiles and
   * silently swaps which field holds which view.
   */
  public ItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout examplesContainer,
      @NonNull ImageView iconView, @NonNull FlexboxLayout phoneticsContainer,
      @NonNull TextView titleView, @NonNull TextView definitionView, @NonNull BadgeView tagsBadge,
      @NonNull TextView translationsView) {
    this.rootView = rootView;
    this.examplesContainer = examplesContainer;
    this.iconView = iconView;
    this.phoneticsContainer = phoneticsContainer;
    this.titleView = titleView;
    this.definitionView = definitionView;
    this.tagsBadge = tagsBadge;
    this.translationsView = translationsView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
