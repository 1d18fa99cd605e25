package app.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * Views of a screen with a toolbar (layout activity_toolbar): the content frame below the toolbar
 * (containerLayout) and the toolbar.
 */
public final class ActivityToolbarBinding {
  @NonNull
  public final CoordinatorLayout root;
  @NonNull
  public final FrameLayout containerLayout;
  @NonNull
  public final MaterialToolbar toolbar;

  public ActivityToolbarBinding(@NonNull CoordinatorLayout root, @NonNull FrameLayout containerLayout,
      @NonNull MaterialToolbar toolbar) {
    this.root = root;
    this.containerLayout = containerLayout;
    this.toolbar = toolbar;
  }
}
