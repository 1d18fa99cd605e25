/*
 * Collects six views of one layout. The static bind method looks each child up by ID under a root
 * that must be a RelativeLayout and hands them to the constructor. The header field holds the
 * result of DashboardHeader.bind on the header view, not the raw view.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.gridlayout.widget.GridLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.android.material.appbar.MaterialToolbar;

import app.dashboard.DashboardHeader;
import ir.caldenix.R;

public final class DashboardBinding {
  public final RelativeLayout rootLayout;

  public final ShimmerFrameLayout shimmerLayout;

  public final GridLayout gridLayout;

  public final MaterialToolbar toolbar;

  public final ArcProgress progressArc;

  public final DashboardHeader headerView;

  public DashboardBinding(RelativeLayout rootView,
      ShimmerFrameLayout shimmerLayout, GridLayout gridLayout,
      DashboardHeader headerView, MaterialToolbar toolbar,
      ArcProgress progressArc) {
    this.rootLayout = rootView;
    this.shimmerLayout = shimmerLayout;
    this.gridLayout = gridLayout;
    this.headerView = headerView;
    this.toolbar = toolbar;
    this.progressArc = progressArc;
  }

  /** Binds the views of fragment_lesson_dashboard; [root] is its RelativeLayout. */
  public static DashboardBinding bind(View root) {
    // The cast throws ClassCastException when root is not a RelativeLayout. The other lookups are
    // passed on unchecked, so an absent ID leaves the matching field null.
    return new DashboardBinding((RelativeLayout) root,
        root.findViewById(R.id.shimmerLayout),
        root.findViewById(R.id.gridLayout),
        DashboardHeader.bind(root.findViewById(R.id.headerView)),
        root.findViewById(R.id.toolbar),
        root.findViewById(R.id.progressArc));
  }
}
