/*
 * Concrete SingleTextBinding with nothing to evaluate at bind time. invalidateAll raises the dirty
 * flag and requests a rebind through ViewDataBinding, executeBindings lowers the flag again, and
 * hasPendingBindings reports it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import ir.caldenix.R;

import ir.caldenix.core.ui.text.AppTextView;

public final class SingleTextBindingImpl extends SingleTextBinding {

    /**
     * Maps the text view's id to slot 1, once, when the class loads.
     */
    public static final SparseIntArray viewIndexes = new SparseIntArray();

    static {
        viewIndexes.put(R.id.text, 1);
    }

    /**
     * Touched only inside synchronized(this) in executeBindings(), hasPendingBindings() and invalidateAll(), because a long write need not be
     * atomic otherwise.
     */
    public long dirtyFlags;

    public SingleTextBindingImpl(DataBindingComponent bindingComponent, View view, AppTextView text) {
        super(bindingComponent, view, text);
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

}
