/*
 * Concrete binding for view_aggregated_activities. The static block registers one included layout,
 * view_user_activity_header, at slot 1, and maps the four card IDs to slots 2 to 5. mapBindings
 * fills a six-slot array, which the private constructor splits into fields. Dirty state is kept in
 * dirtyFlags under the instance lock. executeBindings() and invalidateAll() pass through to the
 * header, so the include is bound and invalidated together with this binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.caldenix.R;
import ir.caldenix.ui.button.CardButton;

public final class CardButtonsBindingImpl extends CardButtonsBinding {
  public static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts();

  public static final SparseIntArray viewIndexes;

  /**
   * Starts with every bit set, so hasPendingBindings() reports true before the first call to executeBindings().
   */
  public long dirtyFlags = -1L;

  static {
    // Index 0 names the view in slot 0, the root, as the parent of the include; the include's own
    // binding lands in slot 1.
    int index = 0;
    final String[] includes0 = new String[1];
    includes0[index] = "view_user_activity_header";
    final int[] includes1 = new int[1];
    includes1[index] = 1;
    final int[] includes2 = new int[1];
    includes2[index] = R.layout.view_user_activity_header;
    INCLUDES.layouts[index] = includes0;
    INCLUDES.indexes[index] = includes1;
    INCLUDES.layoutIds[index] = includes2;
    viewIndexes = new SparseIntArray();
    viewIndexes.put(R.id.card_4, 2);
    viewIndexes.put(R.id.card_1, 3);
    viewIndexes.put(R.id.card_2, 4);
    viewIndexes.put(R.id.card_3, 5);
  }

  public CardButtonsBindingImpl(@NonNull DataBindingComponent component, @NonNull View[] roots) {
    this(component, roots, ViewDataBinding.mapBindings(component, roots, 6, INCLUDES, viewIndexes));
  }

  private CardButtonsBindingImpl(DataBindingComponent component, View[] roots, Object[] bindings) {
    // Slots become fields as the table above says: 5 (card_3) goes to firstCard, 3 (card_1) to
    // secondCard, 4 (card_2) to thirdCard, 1 to the header, and 2 (card_4) to fourthCard.
    super(component, roots[0], (CardButton) bindings[5], (CardButton) bindings[3], (CardButton) bindings[4], (SingleTextBinding) bindings[1], (CardButton) bindings[2]);
    ((LinearLayoutCompat) bindings[0]).setTag(null);
    // Making this binding the header's containing binding routes the header's rebind requests
    // through this binding.
    if (header != null) {
      header.mContainingBinding = this;
    }
    setRootTag(roots);
    invalidateAll();
  }

  @Override
  public final void executeBindings() {
    synchronized(this) {
        dirtyFlags = 0L;
    }
    // The header runs after this binding's flags are cleared and outside the lock, so its own
    // bindings execute without this instance held.
    header.executePendingBindings();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0L) {
            return true;
        }
    }
    // This check runs outside the lock. A header with pending work keeps this whole binding
    // pending, even when dirtyFlags is zero.
    if (header.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  /**
   * Uses bit 2 rather than 1; any nonzero value makes hasPendingBindings() true. The header is marked before requestRebind() is
   * called.
   */
  @Override
  public final void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 2L;
    }
    header.invalidateAll();
    requestRebind();
  }
}
