/*
 * Holds the play button, seek bar and duration text of an AudioView in final fields. The
 * constructor also takes the root AudioView but keeps only these three children.
 */
package app.databinding;

import android.widget.SeekBar;

import androidx.annotation.NonNull;

import ir.caldenix.core.ui.text.AppTextView;
import ir.caldenix.support.ui.view.AudioPlayButton;
import ir.caldenix.support.ui.view.AudioView;

public final class AudioViewBinding {
  @NonNull
  public final AudioPlayButton playButton;
  @NonNull
  public final SeekBar seekBar;
  @NonNull
  public final AppTextView durationText;

  public AudioViewBinding(@NonNull AudioView rootView, @NonNull AudioPlayButton playButton, @NonNull SeekBar seekBar, @NonNull AppTextView durationText) {
    this.playButton = playButton;
    this.seekBar = seekBar;
    this.durationText = durationText;
  }
}
