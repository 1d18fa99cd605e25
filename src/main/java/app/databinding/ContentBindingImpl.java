/*
 * Binding with no bound expressions whose only state is a dirty flag guarded by this object's
 * lock. invalidateAll sets the flag and requests a rebind, executeBindings clears it, and
 * hasPendingBindings reports it. A static table, filled at class load, maps two view IDs to
 * indexes 1 and 2.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import ir.caldenix.R;

public final class ContentBindingImpl extends BaseDataBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public long mDirtyFlags;

    public ContentBindingImpl(Object bindingComponent, View root, int callbackId) {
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
     * Marks the binding dirty, then calls requestRebind() outside the lock.
     */
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    static {
        sViewsWithIds.put(R.id.content_title, 1);
        sViewsWithIds.put(R.id.content_icon, 2);
    }
}
