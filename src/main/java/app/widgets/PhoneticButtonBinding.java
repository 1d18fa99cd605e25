package app.widgets;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;

import ir.caldenix.R;

/** View of phonetic_button (a merge): one button added to the parent it is inflated into. */
public final class PhoneticButtonBinding {
  @NonNull
  private final ViewGroup rootView;
  @NonNull
  public final MaterialButton button;

  private PhoneticButtonBinding(@NonNull ViewGroup rootView, @NonNull MaterialButton button) {
    this.rootView = rootView;
    this.button = button;
  }

  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  /** Adds a button to parent; the binding holds that new button, the parent's last child. */
  @NonNull
  public static PhoneticButtonBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.phonetic_button, parent);
    return new PhoneticButtonBinding(parent, (MaterialButton) parent.getChildAt(parent.getChildCount() - 1));
  }
}
