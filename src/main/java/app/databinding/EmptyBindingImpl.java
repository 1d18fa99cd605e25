/*
 * Binding that binds no expressions and updates no views. A single dirty flag, read and written
 * under this object's lock, tracks whether a rebind was requested.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import ir.caldenix.R;

public final class EmptyBindingImpl extends BaseDataBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Nonzero means a rebind is pending: invalidateAll writes 1, executeBindings writes 0, and
     * hasPendingBindings tests the flag against 0.
     */
    public long mDirtyFlags;

    public EmptyBindingImpl(Object bindingComponent, View root, int callbackId) {
        super(bindingComponent, root, callbackId);
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Marks the binding dirty under the lock, then calls requestRebind() after releasing it.
     */
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    static {
        // This table holds the same two IDs, with the same indexes, as ContentBindingImpl's table.
        sViewsWithIds.put(R.id.content_title, 1);
        sViewsWithIds.put(R.id.content_icon, 2);
    }
}
