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
  public final LinearLayout contentLayout;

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

  @NonNull
  public final ThreeDCardView profileCard;

  @NonNull
  public final View profileDivider;

  @NonNull
  public final ThreeDCardView statsCard;

  @NonNull
  public final View statsDivider;

  @NonNull
  public final AppTextView nameText;

  @NonNull
  public final ThreeDProgressBar progress;

  @NonNull
  public final LinearLayout actionsLayout;

  @NonNull
  public final MaterialCardView infoCard;

  @NonNull
  public final View infoDivider;

  @NonNull
  public final View footerDivider;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final ShimmerFrameLayout shimmer;

  @NonNull
  public final SettingSyncView syncView;

  @NonNull
  public final LinearLayout syncLayout;

  @NonNull
  public final AppTextView titleText;

  @NonNull
  public final AppTextView subtitleText;

  @NonNull
  public final AppTextView emailText;

  @NonNull
  public final AppTextView phoneText;

  @NonNull
  public final AppTextView addressText;

  @NonNull
  public final AppTextView bioText;

  @NonNull
  public final AppTextView websiteText;

  @NonNull
  public final AppTextView countText;

  @NonNull
  public final AppTextView scoreText;

  @NonNull
  public final AppTextView levelText;

  /**
   * Views are bound by position, and many share a type: eleven AppTextViews, five divider Views
   * and four ImageViews. Swapping two arguments of the same type still compiles but attaches the
   * wrong view.
   */
  public SettingsScreenBinding(@NonNull LinearLayout rootLayout,
      @NonNull LinearLayout contentLayout, @NonNull MaterialButton loginButton,
      @NonNull ThreeDButton signupButton, @NonNull ImageView avatar, @NonNull ImageView badge,
      @NonNull ImageView cover, @NonNull ImageView icon, @NonNull ThreeDCardView profileCard,
      @NonNull View profileDivider, @NonNull ThreeDCardView statsCard, @NonNull View statsDivider,
      @NonNull AppTextView nameText, @NonNull ThreeDProgressBar progress,
      @NonNull LinearLayout actionsLayout, @NonNull MaterialCardView infoCard,
      @NonNull View infoDivider, @NonNull View footerDivider, @NonNull View bottomDivider,
      @NonNull SearchView searchView, @NonNull ShimmerFrameLayout shimmer,
      @NonNull SettingSyncView syncView, @NonNull LinearLayout syncLayout,
      @NonNull MaterialToolbar toolbar, @NonNull AppTextView titleText,
      @NonNull AppTextView subtitleText, @NonNull AppTextView emailText,
      @NonNull AppTextView phoneText, @NonNull AppTextView addressText,
      @NonNull AppTextView bioText, @NonNull AppTextView websiteText,
      @NonNull AppTextView countText, @NonNull AppTextView scoreText,
      @NonNull AppTextView levelText) {
    // Every field is final and assigned exactly once here, so the binding never changes after
    // construction.
    this.rootLayout = rootLayout;
    this.contentLayout = contentLayout;
    this.loginButton = loginButton;
    this.signupButton = signupButton;
    this.avatar = avatar;
    this.badge = badge;
    this.cover = cover;
    this.icon = icon;
    this.profileCard = profileCard;
    this.profileDivider = profileDivider;
    this.statsCard = statsCard;
    this.statsDivider = statsDivider;
    this.nameText = nameText;
    this.progress = progress;
    this.actionsLayout = actionsLayout;
    this.infoCard = infoCard;
    this.infoDivider = infoDivider;
    this.footerDivider = footerDivider;
    this.bottomDivider = bottomDivider;
    this.shimmer = shimmer;
    this.syncView = syncView;
    this.syncLayout = syncLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.emailText = emailText;
    this.phoneText = phoneText;
    this.addressText = addressText;
    this.bioText = bioText;
    this.websiteText = websiteText;
    this.countText = countText;
    this.scoreText = scoreText;
    this.levelText = levelText;
  }
}
