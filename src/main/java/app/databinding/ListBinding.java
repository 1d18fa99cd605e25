package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import ir.caldenix.uikit.widget.listitem.ListItemCardView;

public final class ListBinding {
  @NonNull
  public final CoordinatorLayout rootLayout;
  @NonNull
  public final View divider;
  @NonNull
  public final ListItemCardView firstItem;
  @NonNull
  public final ListItemCardView secondItem;

  public ListBinding(@NonNull CoordinatorLayout rootLayout, @NonNull MaterialButton action, @NonNull View divider, @NonNull ListItemCardView firstItem, @NonNull ListItemCardView secondItem, @NonNull MaterialToolbar toolbar) {
    this.rootLayout = rootLayout;
    this.divider = divider;
    this.firstItem = firstItem;
    this.secondItem = secondItem;
  }
}
