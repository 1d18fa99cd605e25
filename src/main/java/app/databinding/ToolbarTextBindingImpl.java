/*
 * Binding with no bound expressions. A single dirty flag, guarded by this object's lock, records
 * whether a rebind is pending, and executeBindings clears it without touching any view. A static
 * table, filled once at class load, maps five view IDs to indexes 1 through 5.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;

import ir.caldenix.R;
import ir.caldenix.core.ui.text.AppTextView;

public final class ToolbarTextBindingImpl extends ToolbarTextBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * invalidateAll writes 1 and executeBindings writes 0, and both do so while holding this
     * object's lock.
     */
    public long mDirtyFlags;

    public ToolbarTextBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
            MaterialToolbar toolbar, TextView nextText,
            AppTextView text) {
        super(bindingComponent, root, toolbar, nextText, text);
    }

    /**
     * Clears every pending bit under the lock shared with hasPendingBindings() and invalidateAll().
     */
    @Override
    public final void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    /**
     * Returns true from the moment invalidateAll sets the flag until executeBindings clears it.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Sets the dirty bit under the lock, then calls requestRebind() once the lock is released.
     */
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    static {
        sViewsWithIds.put(R.id.app_bar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.toolbar_container, 3);
        sViewsWithIds.put(R.id.next_text, 4);
        sViewsWithIds.put(R.id.toolbar_text, 5);
    }
}
