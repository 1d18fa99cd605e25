/*
 * Holds the views of one book row of the user's shelf. Beside the cover and titles, it holds the
 * download state views: a linear bar with percent and progress text, an action area with its
 * button and cancel view, and a circular indicator. bind only looks them up by id from an existing
 * root and inflates nothing.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import ir.caldenix.reader.R;
import ir.caldenix.reader.ui.view.CoverView;

/** Views of a book of the user's own shelf, with its download state (layout item_shelf_download). */
public final class DownloadItemBinding {
  @NonNull
  public final View root;
  @NonNull
  public final CoverView cover;
  @NonNull
  public final ImageView accentImage;
  @NonNull
  public final TextView levelView;
  @NonNull
  public final TextView titleFaView;
  @NonNull
  public final TextView titleEnView;
  @NonNull
  public final LinearProgressIndicator downloadProgress;
  @NonNull
  public final TextView percentView;
  @NonNull
  public final TextView progressText;
  @NonNull
  public final View actionLayout;
  @NonNull
  public final MaterialButton actionButton;
  @NonNull
  public final View cancelButton;
  @NonNull
  public final CircularProgressIndicator progressIndicator;

  /**
   * Each field is read once from the root. The ids come from the reader module's R class, so the
   * root must be inflated from that module's layout.
   */
  private DownloadItemBinding(@NonNull View root) {
    this.root = root;
    cover = root.findViewById(R.id.cover);
    accentImage = root.findViewById(R.id.accentImage);
    levelView = root.findViewById(R.id.levelView);
    titleFaView = root.findViewById(R.id.titleFaView);
    titleEnView = root.findViewById(R.id.titleEnView);
    downloadProgress = root.findViewById(R.id.downloadProgress);
    percentView = root.findViewById(R.id.percentView);
    progressText = root.findViewById(R.id.progressText);
    actionLayout = root.findViewById(R.id.actionLayout);
    actionButton = root.findViewById(R.id.actionButton);
    cancelButton = root.findViewById(R.id.cancelButton);
    progressIndicator = root.findViewById(R.id.progressIndicator);
  }

  /**
   * The static factory is the only way to get an instance, since the constructor is private.
   */
  @NonNull
  public static DownloadItemBinding bind(@NonNull View root) {
    return new DownloadItemBinding(root);
  }
}
