/*
 * Keeps a shelf's caption row, caption text, loading view and list as final fields. bind wraps the
 * ShelfView into which the layout was merged, and the private constructor looks up each child by
 * id once.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.caldenix.reader.R;
import ir.caldenix.ui.loading.LoadingMaster;

/** Views of a shelf (layout view_shelf, merged into ShelfView). */
public final class ShelfViewBinding {
  @NonNull
  public final View root;
  /**
   * The caption's container, kept apart from the caption text itself.
   */
  @NonNull
  public final View captionLayout;
  @NonNull
  public final TextView caption;
  @NonNull
  public final LoadingMaster loading;
  @NonNull
  public final RecyclerView recyclerView;

  private ShelfViewBinding(@NonNull View root) {
    this.root = root;
    captionLayout = root.findViewById(R.id.captionLayout);
    caption = root.findViewById(R.id.caption);
    loading = root.findViewById(R.id.loading);
    recyclerView = root.findViewById(R.id.recyclerView);
  }

  @NonNull
  public static ShelfViewBinding bind(@NonNull View root) {
    return new ShelfViewBinding(root);
  }
}
