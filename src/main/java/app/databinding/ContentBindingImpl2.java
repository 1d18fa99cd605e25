/*
 * Concrete GroupBinding over a ten-slot view array that mapBindings fills; the static table maps
 * seven IDs to slots 2 and 4 to 9. Before the base constructor runs, checkIncludes checks that the
 * view in slot 2 holds four required children and calls AppBarPanel.bind on each present view in
 * slots 4 to 9. The constructor then binds slot 3 with StatsBinding. Dirty state is a single bit
 * in dirtyFlags, guarded by the instance lock, and executeBindings() only clears it.
 */
package app.databinding;

import androidx.viewbinding.ViewBindings;

import panel.AppBarPanel;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import ir.caldenix.R;
import ir.caldenix.core.ui.text.AppTextView;

public final class ContentBindingImpl2 extends GroupBinding {
  public static final SparseIntArray viewIndexes = new SparseIntArray();

  /**
   * Starts with every bit set. The constructor's invalidateAll() then lowers it to 1.
   */
  public long dirtyFlags = -1L;

  static {
    viewIndexes.put(R.id.private_panel_17, 2);
    viewIndexes.put(R.id.private_panel_18, 4);
    viewIndexes.put(R.id.private_panel_19, 5);
    viewIndexes.put(R.id.private_panel_20, 6);
    viewIndexes.put(R.id.private_panel_21, 7);
    viewIndexes.put(R.id.private_panel_22, 8);
    viewIndexes.put(R.id.private_panel_23, 9);
  }

  public ContentBindingImpl2(@NonNull DataBindingComponent component, @NonNull View[] roots) {
    this(component, roots, ViewDataBinding.mapBindings(component, roots, 10, null, viewIndexes));
  }

  private ContentBindingImpl2(DataBindingComponent component, View[] roots, Object[] bindings) {
    // checkIncludes runs as an argument expression, so it completes, or throws, before the
    // superclass constructor body. The container it returns becomes the base binding's argument.
    super(component, roots[0], checkIncludes(bindings));
    ((LinearLayout) bindings[1]).setTag(null);
    ((LinearLayout) bindings[0]).setTag(null);
    // Slot 3 is optional: a null entry is skipped, while a present view lacking any of its seven
    // headings makes StatsBinding.bind throw.
    if (bindings[3] != null) {
      StatsBinding.bind((View) bindings[3]);
    }
    setRootTag(roots);
    invalidateAll();
  }

  // Verifies the included layouts before the base binding is constructed.
  private static LinearLayout checkIncludes(Object[] bindings) {
    LinearLayout container = (LinearLayout) bindings[1];
    Object included = bindings[2];
    if (included != null) {
      View includedView = (View) included;
      // id tracks the child being checked, starting with the first, so the throw after the block
      // names the first child that was not found.
      int id = 2131362080;
      // The nested checks leave found by break only when all four children exist. Any failed check
      // falls through to the throw below.
      found: {
        if ((MaterialButton) ViewBindings.findChildViewById(includedView, 2131362080) != null) {
          id = 2131362081;
          if ((MaterialButton) ViewBindings.findChildViewById(includedView, 2131362081) != null) {
            // The included root must be a LinearLayout; any other type throws ClassCastException
            // at this cast.
            LinearLayout includedRoot = (LinearLayout) includedView;
            id = 2131363071;
            if ((TextView) ViewBindings.findChildViewById(includedView, 2131363071) != null) {
              id = 2131363072;
              if ((AppTextView) ViewBindings.findChildViewById(includedView, 2131363072) != null) {
                break found;
              }
            }
          }
        }
        String missingId = includedView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // Slots 4 to 9 each get AppBarPanel.bind when present, and a null slot is skipped.
    if (bindings[4] != null) {
      AppBarPanel.bind((View) bindings[4]);
    }
    if (bindings[5] != null) {
      AppBarPanel.bind((View) bindings[5]);
    }
    if (bindings[6] != null) {
      AppBarPanel.bind((View) bindings[6]);
    }
    if (bindings[7] != null) {
      AppBarPanel.bind((View) bindings[7]);
    }
    if (bindings[8] != null) {
      AppBarPanel.bind((View) bindings[8]);
    }
    if (bindings[9] != null) {
      AppBarPanel.bind((View) bindings[9]);
    }
    // The LinearLayout from slot 1 is handed to the base constructor, while the root in slot 0
    // reaches it separately as roots[0].
    return container;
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
}
