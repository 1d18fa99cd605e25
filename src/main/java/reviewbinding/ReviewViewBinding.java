package reviewbinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ir.caldenix.R;

/** Views of one review of a book (layout review_view, merged into ReviewView). */
public final class ReviewViewBinding {
  @NonNull
  public final View root;
  @NonNull
  public final ImageView avatar;
  @NonNull
  public final TextView title;
  @NonNull
  public final TextView comment;

  private ReviewViewBinding(@NonNull View root) {
    this.root = root;
    avatar = root.findViewById(R.id.avatar);
    title = root.findViewById(R.id.title);
    comment = root.findViewById(R.id.comment);
  }

  @NonNull
  public static ReviewViewBinding bind(@NonNull View root) {
    return new ReviewViewBinding(root);
  }
}
