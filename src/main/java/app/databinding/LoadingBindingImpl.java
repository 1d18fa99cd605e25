package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import ir.caldenix.R;

public final class LoadingBindingImpl extends LoadingBinding {
  /**
   * Maps view IDs in the layout to their slots in the bindings array.
   */
  public static final SparseIntArray viewIndexes = new SparseIntArray();

  public long dirtyFlags;

  static {
    viewIndexes.put(R.id.loading_progress, 1);
    viewIndexes.put(R.id.status_text, 2);
    viewIndexes.put(R.id.retry_button, 3);
  }

  /**
   * Resets dirtyFlags to 0 under the object's lock, the same lock that hasPendingBindings() and invalidateAll() use, so their
   * reads and writes never interleave.
   */
  @Override
  public final void executeBindings() {
    synchronized(this) {
        dirtyFlags = 0L;
    }
  }

  /**
   * Returns true only while dirtyFlags is nonzero. It reads under the lock, so it sees the latest
   * write from invalidateAll().
   */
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
   * Sets bit 1 before calling requestRebind(), so hasPendingBindings() reports true until executeBindings() clears it.
   */
  @Override
  public final void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 1L;
    }
    requestRebind();
  }

  public LoadingBindingImpl(DataBindingComponent component, View root,
      MaterialTextView statusText, ContentLoadingProgressBar progress, MaterialButton retryButton) {
    super(component, root, statusText, progress, retryButton);
  }
}
