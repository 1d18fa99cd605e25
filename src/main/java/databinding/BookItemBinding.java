/*
 * Holds the views of one shelf book row (cover, accent image, level and the two titles), found by
 * id from the row's root when bind is called.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ir.caldenix.reader.R;
import ir.caldenix.reader.ui.view.CoverView;

/** Views of a book on a shelf (layout item_shelf_book). */
public final class BookItemBinding {
  @NonNull
  public final View root;
  @NonNull
  public final CoverView cover;
  @NonNull
  public final ImageView accentImage;
  @NonNull
  public final TextView level;
  @NonNull
  public final TextView titleFa;
  @NonNull
  public final TextView titleEn;

  /**
   * Lookups run once here, so keeping the binding avoids repeated searches of the view tree.
   */
  private BookItemBinding(@NonNull View root) {
    this.root = root;
    cover = root.findViewById(R.id.cover);
    accentImage = root.findViewById(R.id.accentImage);
    level = root.findViewById(R.id.level);
    titleFa = root.findViewById(R.id.titleFa);
    titleEn = root.findViewById(R.id.titleEn);
  }

  @NonNull
  public static BookItemBinding bind(@NonNull View root) {
    return new BookItemBinding(root);
  }
}
