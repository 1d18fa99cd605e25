package app.databinding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;

import ir.caldenix.reader.ui.view.ShelfView;

/**
 * Holds the shelf screen's root, empty view, shelf view and refresh layout.
 */
public final class ShelfBinding {
  public final CoordinatorLayout coordinatorLayout;

  public final View emptyView;

  public final ShelfView shelfView;

  public final SwipeRefreshLayout refreshLayout;

  /**
   * recyclerView and toolbar are accepted but not stored. Only the other four views are kept.
   */
  public ShelfBinding(CoordinatorLayout rootView, View emptyView,
      ShelfView shelfView, RecyclerView recyclerView,
      SwipeRefreshLayout refreshLayout, MaterialToolbar toolbar) {
    this.coordinatorLayout = rootView;
    this.emptyView = emptyView;
    this.shelfView = shelfView;
    this.refreshLayout = refreshLayout;
  }
}
