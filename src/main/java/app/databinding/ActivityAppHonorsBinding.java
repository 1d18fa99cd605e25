/*
 * Inflates layout activity_app_honors with no parent and fills a holder with four views looked up
 * by ID. The private constructor means inflate is the only way to build this holder. Each field
 * holds whatever findViewById returned for its ID.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ir.caldenix.R;
import ir.caldenix.core.ui.button.ThreeDButton;
import ir.caldenix.ui.loading.LoadingMaster;

/** The honors screen (layout activity_app_honors): pull-to-refresh around the list, its loading frame and the close button. */
public final class ActivityAppHonorsBinding {
  @NonNull
  private final View rootView;
  /**
   * Holds the view whose ID is refreshLayout, which is separate from rootView, the inflated root
   * that getRoot returns.
   */
  @NonNull
  public final SwipeRefreshLayout view;
  @NonNull
  public final LoadingMaster frame;
  @NonNull
  public final LinearLayout container;
  @NonNull
  public final ThreeDButton button;

  private ActivityAppHonorsBinding(@NonNull View rootView, @NonNull SwipeRefreshLayout view,
      @NonNull LoadingMaster frame, @NonNull LinearLayout container, @NonNull ThreeDButton button) {
    this.rootView = rootView;
    this.view = view;
    this.frame = frame;
    this.container = container;
    this.button = button;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppHonorsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes produce no LayoutParams, so the caller's
    // container supplies them when it adds the root.
    View root = inflater.inflate(R.layout.activity_app_honors, null, false);
    return new ActivityAppHonorsBinding(root, root.findViewById(R.id.refreshLayout),
        root.findViewById(R.id.frame), root.findViewById(R.id.container), root.findViewById(R.id.button));
  }
}
