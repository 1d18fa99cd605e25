/*
 * Holds the cover card's views, each looked up once by id from the root given to bind, so callers
 * reach them as fields instead of repeating findViewById.
 */
package coverbinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import ir.caldenix.R;

/** Views of a book cover card (layout cover_view, inside CoverView). */
public final class CoverViewBinding {
  @NonNull
  public final View root;
  @NonNull
  public final ImageView cover;
  @NonNull
  public final View whiteFrame;
  @NonNull
  public final View blackFrame;
  @NonNull
  public final View frameShadow;
  @NonNull
  public final ImageView imgShadow;

  /**
   * Private: instances come only from bind, which inflates nothing, so the root must already hold
   * the cover_view layout.
   */
  private CoverViewBinding(@NonNull View root) {
    this.root = root;
    cover = root.findViewById(R.id.cover);
    whiteFrame = root.findViewById(R.id.whiteFrame);
    blackFrame = root.findViewById(R.id.blackFrame);
    frameShadow = root.findViewById(R.id.frameShadow);
    imgShadow = root.findViewById(R.id.imgShadow);
  }

  @NonNull
  public static CoverViewBinding bind(@NonNull View root) {
    return new CoverViewBinding(root);
  }
}
