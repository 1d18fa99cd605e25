/*
 * Holds the views of one screen in final fields, set once by a constructor that takes thirty-four
 * views. It has no inflate or bind method, so the caller must find every view and pass it in. Of
 * the arguments, only the MaterialToolbar gets no field. Its fields cover an empty state with
 * login and signup buttons, four images, two ThreeDCardView cards each paired with a plain View, a
 * progress bar, a word list, a search bar with its click area, a shimmer and sync panel, and a run
 * of AppTextView labels.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import ir.caldenix.core.ui.button.ThreeDButton;
import ir.caldenix.core.ui.card.ThreeDCardView;
import ir.caldenix.core.ui.progress.ThreeDProgressBar;
import ir.caldenix.core.ui.text.AppTextView;
import ir.caldenix.uikit.widget.setting.SettingSyncView;

public final class SettingsScreenBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout emptyState;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final ThreeDButton signupButton;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final ImageView icon;

  /**
   * Typed ThreeDCardView, not a button class, so only card and View methods are available on it.
   */
  @NonNull
  public final ThreeDCardView logoutButton;

  /**
   * A plain View passed right after logoutButton; statsShadow follows the same pattern for
   * statsCard.
   */
  @NonNull
  public final View logoutShadow;

  @NonNull
  public final ThreeDCardView statsCard;

  @NonNull
  public final View statsShadow;

  /**
   * Despite its name, this is an AppTextView, so it offers a text view's methods rather than a
   * button API.
   */
  @NonNull
  public final AppTextView addButton;

  @NonNull
  public final ThreeDProgressBar progress;

  @NonNull
  public final LinearLayout wordList;

  @NonNull
  public final MaterialCardView infoCard;

  @NonNull
  public final View infoDivider;

  @NonNull
  public final View footerDivider;

  @NonNull
  public final View searchClickArea;

  /**
   * Set from the constructor's searchView parameter; the field and parameter names differ.
   */
  @NonNull
  public final SearchView searchBar;

  @NonNull
  public final ShimmerFrameLayout shimmer;

  @NonNull
  public final SettingSyncView syncView;

  @NonNull
  public final LinearLayout syncPanel;

  @NonNull
  public final AppTextView titleText;

  @NonNull
  public final AppTextView subtitleText;

  @NonNull
  public final AppTextView learnedCountText;

  @NonNull
  public final AppTextView learnedPlaceholder;

  @NonNull
  public final AppTextView learningCountText;

  @NonNull
  public final AppTextView learningPlaceholder;

  @NonNull
  public final AppTextView dueCountText;

  @NonNull
  public final AppTextView countText;

  @NonNull
  public final AppTextView scoreText;

  @NonNull
  public final AppTextView levelText;

  /**
   * Arguments are stored in the order the fields are declared, except toolbar. The constructor
   * accepts toolbar between syncPanel and titleText and keeps no reference to it.
   */
  public SettingsScreenBinding(@NonNull LinearLayout rootLayout,
      @NonNull LinearLayout emptyState, @NonNull MaterialButton loginButton,
      @NonNull ThreeDButton signupButton, @NonNull ImageView avatar, @NonNull ImageView badge,
      @NonNull ImageView cover, @NonNull ImageView icon, @NonNull ThreeDCardView logoutButton,
      @NonNull View logoutShadow, @NonNull ThreeDCardView statsCard, @NonNull View statsShadow,
      @NonNull AppTextView addButton, @NonNull ThreeDProgressBar progress,
      @NonNull LinearLayout wordList, @NonNull MaterialCardView infoCard,
      @NonNull View infoDivider, @NonNull View footerDivider, @NonNull View searchClickArea,
      @NonNull SearchView searchView, @NonNull ShimmerFrameLayout shimmer,
      @NonNull SettingSyncView syncView, @NonNull LinearLayout syncPanel,
      @NonNull MaterialToolbar toolbar, @NonNull AppTextView titleText,
      @NonNull AppTextView subtitleText, @NonNull AppTextView learnedCountText,
      @NonNull AppTextView learnedPlaceholder, @NonNull AppTextView learningCountText,
      @NonNull AppTextView learningPlaceholder, @NonNull AppTextView dueCountText,
      @NonNull AppTextView countText, @NonNull AppTextView scoreText,
      @NonNull AppTextView levelText) {
    this.rootLayout = rootLayout;
    this.emptyState = emptyState;
    this.loginButton = loginButton;
    this.signupButton = signupButton;
    this.avatar = avatar;
    this.badge = badge;
    this.cover = cover;
    this.icon = icon;
    this.logoutButton = logoutButton;
    this.logoutShadow = logoutShadow;
    this.statsCard = statsCard;
    this.statsShadow = statsShadow;
    this.addButton = addButton;
    this.progress = progress;
    this.wordList = wordList;
    this.infoCard = infoCard;
    this.infoDivider = infoDivider;
    this.footerDivider = footerDivider;
    this.searchClickArea = searchClickArea;
    this.searchBar = searchView;
    this.shimmer = shimmer;
    this.syncView = syncView;
    this.syncPanel = syncPanel;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.learnedCountText = learnedCountText;
    this.learnedPlaceholder = learnedPlaceholder;
    this.learningCountText = learningCountText;
    this.learningPlaceholder = learningPlaceholder;
    this.dueCountText = dueCountText;
    this.countText = countText;
    this.scoreText = scoreText;
    this.levelText = levelText;
  }
}
