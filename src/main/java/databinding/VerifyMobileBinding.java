/*
 * Holds the views of the code entry page as final fields. inflate creates the layout, attaches it
 * only when asked and a parent exists, and passes the root to the private constructor, which finds
 * the toolbar and six more children by id. The root is typed as LinearLayout, so both getRoot and
 * the root field give callers that type without a cast.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.appbar.MaterialToolbar;

import ir.caldenix.R;
import ir.caldenix.base.widget.LoadingButton;
import ir.caldenix.core.ui.input.PinEntryEditText;

/**
 * Views of the code entry page (layout fragment_verify_mobile): the message naming the number
 * (view1), the code field (text), the verify, send-again and edit-number buttons and the countdown
 * until a new code may be asked (view2).
 */
public final class VerifyMobileBinding {
  @NonNull
  public final LinearLayout root;
  @NonNull
  public final MaterialToolbar toolbar;
  @NonNull
  public final TextView view1;
  @NonNull
  public final PinEntryEditText text;
  @NonNull
  public final LoadingButton verifyButton;
  @NonNull
  public final TextView view2;
  @NonNull
  public final LoadingButton requestButton;
  @NonNull
  public final LoadingButton editButton;

  private VerifyMobileBinding(@NonNull LinearLayout root) {
    this.root = root;
    toolbar = root.findViewById(R.id.toolbar);
    view1 = root.findViewById(R.id.view1);
    text = root.findViewById(R.id.text);
    verifyButton = root.findViewById(R.id.verifyButton);
    view2 = root.findViewById(R.id.view2);
    requestButton = root.findViewById(R.id.requestButton);
    editButton = root.findViewById(R.id.editButton);
  }

  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static VerifyMobileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated with parent but not attached, so the root's layout_ attributes fit
    // that parent.
    View root = inflater.inflate(R.layout.fragment_verify_mobile, parent, false);
    // A null parent skips attaching even when attachToParent is true.
    if (attachToParent && parent != null) {
      parent.addView(root);
    }
    // Throws ClassCastException if the layout's root is not a LinearLayout.
    return new VerifyMobileBinding((LinearLayout) root);
  }
}
