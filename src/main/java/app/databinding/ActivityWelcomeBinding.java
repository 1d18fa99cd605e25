package app.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;

import ir.caldenix.core.ui.button.ThreeDButton;

/**
 * Views of the welcome screen (layout activity_welcome): the page pager above the primary and
 * secondary buttons. WelcomeActivity looks them up and builds this holder.
 */
public final class ActivityWelcomeBinding {
  @NonNull
  public final LinearLayout root;
  @NonNull
  public final ThreeDButton primaryButton;
  @NonNull
  public final MaterialButton secondaryButton;
  @NonNull
  public final ViewPager pager;

  public ActivityWelcomeBinding(@NonNull LinearLayout root, @NonNull ThreeDButton primaryButton,
      @NonNull MaterialButton secondaryButton, @NonNull ViewPager pager) {
    this.root = root;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.pager = pager;
  }
}
