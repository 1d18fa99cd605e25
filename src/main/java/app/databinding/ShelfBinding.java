/*
 * Inflates one layout detached from its parent, attaches it when asked, and wraps the root in a
 * binding whose constructor finds four children by ID. The constructor is private, so inflate is
 * the only way to get an instance.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;

import ir.caldenix.R;
import ir.caldenix.reader.ui.view.ShelfView;

/**
 * Views of the library screen (layout fragment_vitrine): the user's own shelf above the list of
 * shelves, under a toolbar, in a refresh layout.
 */
public final class ShelfBinding {
  @NonNull
  public final CoordinatorLayout root;
  @NonNull
  public final MaterialToolbar toolbar;
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;
  @NonNull
  public final ShelfView shelfView;
  @NonNull
  public final RecyclerView list;

  private ShelfBinding(@NonNull CoordinatorLayout root) {
    this.root = root;
    // Each child is looked up once here, and the fields are never refreshed if the layout changes
    // later.
    toolbar = root.findViewById(R.id.toolbar);
    swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
    shelfView = root.findViewById(R.id.shelfView);
    list = root.findViewById(R.id.list);
  }

  @NonNull
  public static ShelfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attach false, parent only supplies layout params, and the addView below is what
    // performs the attachment.
    View root = inflater.inflate(R.layout.fragment_vitrine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The layout's root must be a CoordinatorLayout, or this cast throws ClassCastException.
    return new ShelfBinding((CoordinatorLayout) root);
  }
}
