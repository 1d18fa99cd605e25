package app.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of the app bar panel included in toolbar screens; the screens only keep its root.
 */
public final class AppBarPanel implements ViewBinding {
  @NonNull
  public final View root;

  public AppBarPanel(@NonNull View root) {
    this.root = root;
  }

  @NonNull
  @Override
  public View getRoot() {
    return root;
  }

  @NonNull
  public static AppBarPanel bind(@NonNull View view) {
    if (view == null) {
      throw new NullPointerException("rootView");
    }
    return new AppBarPanel(view);
  }
}
