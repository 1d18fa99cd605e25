/*
 * Concrete PagerBinding whose only state is dirtyFlags, read and written under the instance lock.
 * invalidateAll() sets it to 1 and requests a rebind. hasPendingBindings() reports true while it
 * is nonzero. executeBindings() clears it, since the binding has no expressions to evaluate. The
 * static table maps appBar, toolbar, tabs and pager to slots 1 to 4, while the constructor
 * receives the views ready-made.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;

import ir.caldenix.R;
import ir.caldenix.core.ui.tab.AutoFillTabLayout;

public final class PagerBindingImpl extends PagerBinding {
  public static final SparseIntArray viewIndexes = new SparseIntArray();

  /**
   * Starts at 0 because the constructor never calls invalidateAll(). A new binding therefore
   * reports nothing pending until something invalidates it.
   */
  public long dirtyFlags;

  static {
    viewIndexes.put(R.id.appBar, 1);
    viewIndexes.put(R.id.toolbar, 2);
    viewIndexes.put(R.id.tabs, 3);
    viewIndexes.put(R.id.pager, 4);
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

  public PagerBindingImpl(DataBindingComponent component, View root, ViewPager2 pager,
      AutoFillTabLayout tabs, MaterialToolbar toolbar) {
    super(component, root, pager, tabs, toolbar);
  }
}
