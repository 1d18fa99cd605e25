/*
 * Concrete SwitcherBinding that keeps a single dirtyFlags word under the instance lock.
 * invalidateAll() sets it to 1 and requests a rebind, hasPendingBindings() tests it, and
 * executeBindings() clears it, since there are no expressions to evaluate. The static table maps
 * title, end_icon, start_icon, switcher and divider to slots 1 to 5, in that order.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import androidx.databinding.DataBindingComponent;

import ir.caldenix.R;
import ir.caldenix.core.ui.text.AppTextView;

public final class SwitcherBindingImpl extends SwitcherBinding {
  public static final SparseIntArray viewIndexes = new SparseIntArray();

  /**
   * Starts at 0 because the constructor never calls invalidateAll(). A new binding reports nothing
   * pending until something invalidates it.
   */
  public long dirtyFlags;

  static {
    viewIndexes.put(R.id.title, 1);
    viewIndexes.put(R.id.end_icon, 2);
    viewIndexes.put(R.id.start_icon, 3);
    viewIndexes.put(R.id.switcher, 4);
    viewIndexes.put(R.id.divider, 5);
  }

  /**
   * Clears the flags under the same lock that hasPendingBindings() and invalidateAll() use.
   */
  @Override
  public final void executeBindings() {
    synchronized(this) {
        dirtyFlags = 0L;
    }
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0L) {
            return true;
        }
    }
    return false;
  }

  /**
   * Sets bit 1 before calling requestRebind(), so hasPendingBindings() stays true until executeBindings() runs.
   */
  @Override
  public final void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 1L;
    }
    requestRebind();
  }

  public SwitcherBindingImpl(DataBindingComponent component, View root, AppTextView title,
      ViewSwitcher switcher, ImageView startIcon, ImageView endIcon, View divider) {
    super(component, root, title, switcher, startIcon, endIcon, divider);
  }
}
