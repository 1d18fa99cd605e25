/*
 * Inflates the word practice page without a parent and checks its views in order, two guidelines,
 * the image, the text and the title, stopping at the first missing one; the caller attaches the
 * root itself.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import ir.caldenix.R;
import ir.caldenix.core.ui.text.AppTextView;

/** Views of a welcome page with a picture (layout view_word_practice): picture, title and text. */
public final class ViewWordPracticeBinding {
  @NonNull
  public final ConstraintLayout root;
  @NonNull
  public final ImageView imageView;
  @NonNull
  public final TextView textView;
  @NonNull
  public final AppTextView titleView;

  private ViewWordPracticeBinding(@NonNull ConstraintLayout root, @NonNull ImageView imageView,
      @NonNull TextView textView, @NonNull AppTextView titleView) {
    this.root = root;
    this.imageView = imageView;
    this.textView = textView;
    this.titleView = titleView;
  }

  @NonNull
  public static ViewWordPracticeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container, and nothing is attached.
    View root = inflater.inflate(R.layout.view_word_practice, null, false);
    // The guidelines are only checked for presence and are not kept; id is advanced before each
    // lookup, so with img missing the error names img.
    int id = R.id.guideline;
    if (ViewBindings.findChildViewById(root, id) != null) {
      id = R.id.guideline2;
      if (ViewBindings.findChildViewById(root, id) != null) {
        id = R.id.img;
        ImageView img = ViewBindings.findChildViewById(root, id);
        if (img != null) {
          id = R.id.text;
          TextView text = ViewBindings.findChildViewById(root, id);
          if (text != null) {
            id = R.id.title;
            AppTextView title = ViewBindings.findChildViewById(root, id);
            if (title != null) {
              // img, text and title fill imageView, textView and titleView; the cast needs a
              // ConstraintLayout root.
              return new ViewWordPracticeBinding((ConstraintLayout) root, img, text, title);
            }
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
  }
}
