/*
 * Concrete binding for the card list layout with no variables to push into views, so
 * executeBindings only clears the dirty flags. invalidateAll marks the binding dirty, then calls
 * the inherited requestRebind, which schedules a later binding pass. hasPendingBindings reports
 * whether that pass is still owed.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import ir.caldenix.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.caldenix.uikit.widget.listitem.ListItemCardView;

public final class CardListBindingImpl extends CardListBinding {

    /**
     * Maps nine view ids to slot numbers 1 to 9, the kind of table ViewDataBinding.mapBindings
     * uses to place views in a bindings array. It is filled once in the static block and shared by
     * all instances.
     */
    public static final SparseIntArray viewIndexes = new SparseIntArray();

    static {
        viewIndexes.put(R.id.title_text, 1);
        viewIndexes.put(R.id.first, 2);
        viewIndexes.put(R.id.authors_text, 3);
        viewIndexes.put(R.id.second, 4);
        viewIndexes.put(R.id.text3, 5);
        viewIndexes.put(R.id.fab, 6);
        viewIndexes.put(R.id.text4, 7);
        viewIndexes.put(R.id.fourth, 8);
        viewIndexes.put(R.id.fifth, 9);
    }

    /**
     * 0 means nothing is pending. invalidateAll() sets 1, executeBindings() resets it to 0, and hasPendingBindings() reports any nonzero
     * value.
     */
    public long dirtyFlags;

    public CardListBindingImpl(DataBindingComponent bindingComponent, View view, ListItemCardView root, FloatingActionButton fab, ListItemCardView first, ListItemCardView second, ListItemCardView third, ListItemCardView fourth, ListItemCardView fifth) {
        super(bindingComponent, view, root, fab, first, second, third, fourth, fifth);
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return (this.dirtyFlags != 0);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        // Called after the lock is released, when the flag already reads 1.
        requestRebind();
    }

}
