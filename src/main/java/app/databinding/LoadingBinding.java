/*
 * Abstract data-binding base holding a MaterialTextView status text, a ContentLoadingProgressBar
 * and a MaterialButton. It has no inflate or bind method, so subclasses receive these views
 * ready-made from their caller. The 0 given to the base constructor means no local fields are
 * tracked.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public abstract class LoadingBinding extends ViewDataBinding {
  public static final int NONE;

  @NonNull
  public final MaterialTextView statusText;

  @NonNull
  public final ContentLoadingProgressBar progress;

  @NonNull
  public final MaterialButton retryButton;

  static {
    NONE = 0;
  }

  public LoadingBinding(DataBindingComponent c, View root, MaterialTextView statusText,
      ContentLoadingProgressBar progress, MaterialButton retryButton) {
    super(c, root, 0);
    this.statusText = statusText;
    this.progress = progress;
    this.retryButton = retryButton;
  }
}
