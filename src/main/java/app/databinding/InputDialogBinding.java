/*
 * Holds the input dialog's views so callers reach them as fields instead of repeated lookups.
 * bind() takes the already inflated root, looks up the four children once by id and passes them to
 * the private constructor. The root stays private and is reached only through getRoot().
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import ir.caldenix.R;

/** Views of input_dialog: title, comment, the text input and the confirm button. */
public final class InputDialogBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final TextView txtTitle;
  @NonNull
  public final TextView txtComment;
  @NonNull
  public final TextInputEditText input;
  @NonNull
  public final MaterialButton button;

  private InputDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView txtTitle,
      @NonNull TextView txtComment, @NonNull TextInputEditText input, @NonNull MaterialButton button) {
    this.rootView = rootView;
    this.txtTitle = txtTitle;
    this.txtComment = txtComment;
    this.input = input;
    this.button = button;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputDialogBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout or the cast throws ClassCastException. findViewById returns
    // null for an id absent from the layout, and that null is stored in its field as is.
    return new InputDialogBinding((LinearLayout) rootView, rootView.findViewById(R.id.txtTitle),
        rootView.findViewById(R.id.txtComment), rootView.findViewById(R.id.input),
        rootView.findViewById(R.id.button));
  }
}
