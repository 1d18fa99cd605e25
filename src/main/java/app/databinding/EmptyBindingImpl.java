package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

/**
 * Uses the same lock-guarded dirty-flag scheme as ContentBindingImpl.
 */
public final class EmptyBindingImpl extends BaseDataBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public long mDirtyFlags;

    public EmptyBindingImpl(Object bindingComponent, View root, int callbackId) {
        super(bindingComponent, root, callbackId);
    }

    @Override
    public final void a() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public final boolean d() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Marks the binding dirty under the lock, then calls j() after releasing it.
     */
    @Override
    public final void f() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        j();
    }

    static {
        // Registers the same two IDs, mapped to the same values, as ContentBindingImpl.
        sViewsWithIds.put(2131363169, 1);
        sViewsWithIds.put(2131362486, 2);
    }
}
