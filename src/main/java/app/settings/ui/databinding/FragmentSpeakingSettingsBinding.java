/*
 * Holds the views of the speaking settings layout. inflate builds the view tree and finds the
 * three SettingRadioView rows by id, and the private constructor keeps them next to the root,
 * which getRoot hands to the fragment.
 */
package app.settings.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.caldenix.R;
import ir.caldenix.uikit.widget.setting.SettingRadioView;

/** Views of fragment_speaking_settings: one radio row for each speech recognizer. */
public final class FragmentSpeakingSettingsBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final SettingRadioView caldenixRecognizer;
  @NonNull
  public final SettingRadioView cafebazaar;
  @NonNull
  public final SettingRadioView googleRecognizer;

  private FragmentSpeakingSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull SettingRadioView caldenixRecognizer, @NonNull SettingRadioView cafebazaar,
      @NonNull SettingRadioView googleRecognizer) {
    this.rootView = rootView;
    this.caldenixRecognizer = caldenixRecognizer;
    this.cafebazaar = cafebazaar;
    this.googleRecognizer = googleRecognizer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpeakingSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with the parent but not attached to it, so the parent still supplies the layout
    // params. With attachToParent true and a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_speaking_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A layout whose root is not a LinearLayout throws ClassCastException here.
    return new FragmentSpeakingSettingsBinding((LinearLayout) root,
        root.findViewById(R.id.caldenixRecognizer), root.findViewById(R.id.cafebazaar),
        root.findViewById(R.id.googleRecognizer));
  }
}
