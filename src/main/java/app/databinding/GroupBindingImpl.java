/*
 * Concrete GroupBinding with no bound expressions, so its binding pass only clears the dirty flag.
 * It does this under the same lock that invalidateAll and hasPendingBindings use. invalidateAll
 * sets the flag, then asks ViewDataBinding to schedule a rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import ir.caldenix.R;

public final class GroupBindingImpl extends GroupBinding {

    /**
     * Id-to-slot table for three views, filled once in the static block.
     */
    public static final SparseIntArray viewIndexes = new SparseIntArray();

    static {
        viewIndexes.put(R.id.appbar, 1);
        viewIndexes.put(R.id.spacer, 2);
        viewIndexes.put(R.id.fragment_container, 3);
    }

    /**
     * Stays 0 until invalidateAll() sets it to 1. It is read and written only under this object's lock.
     */
    public long dirtyFlags;

    public GroupBindingImpl(DataBindingComponent bindingComponent, View view, ViewGroup root) {
        super(bindingComponent, view, root);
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
