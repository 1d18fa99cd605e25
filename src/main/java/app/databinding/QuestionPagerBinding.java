/*
 * Keeps the views of the placement test pager together. It only stores what its public constructor
 * receives and looks nothing up. Unlike the other holders here it offers no getRoot(), so callers
 * read root as a field.
 */
package app.databinding;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;

import ir.caldenix.core.ui.button.ThreeDButton;
import ir.caldenix.core.ui.progress.ThreeDProgressBar;
import ir.caldenix.ui.loading.LoadingMaster;

/**
 * Views of the placement test's question pager: the back button, the next button, the loading
 * state, the question pager and the progress bar.
 */
public final class QuestionPagerBinding {
  @NonNull
  public final CoordinatorLayout root;
  @NonNull
  public final MaterialButton button;
  @NonNull
  public final ThreeDButton nextButton;
  @NonNull
  public final LoadingMaster loadingMaster;
  /**
   * This is the androidx ViewPager rather than ViewPager2, so it is driven by a PagerAdapter.
   */
  @NonNull
  public final ViewPager pager;
  @NonNull
  public final ThreeDProgressBar progressBar;

  public QuestionPagerBinding(@NonNull CoordinatorLayout root, @NonNull MaterialButton button,
      @NonNull ThreeDButton nextButton, @NonNull LoadingMaster loadingMaster, @NonNull ViewPager pager,
      @NonNull ThreeDProgressBar progressBar) {
    this.root = root;
    this.button = button;
    this.nextButton = nextButton;
    this.loadingMaster = loadingMaster;
    this.pager = pager;
    this.progressBar = progressBar;
  }
}
