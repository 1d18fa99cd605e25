package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import ir.caldenix.R;

/** Views of the audio player controls (layout audio_player_control, merged into AudioPlayerControlView). */
public final class AudioPlayerControlBinding {
  @NonNull
  public final View root;
  @NonNull
  public final MaterialButton playButton;
  @NonNull
  public final MaterialButton rewindButton;
  @NonNull
  public final MaterialButton forwardButton;
  @NonNull
  public final TextView speedBadge;
  @NonNull
  public final TextView timeText;
  @NonNull
  public final CircularProgressIndicator progressIndicator;

  private AudioPlayerControlBinding(@NonNull View root) {
    this.root = root;
    playButton = root.findViewById(R.id.play_button);
    rewindButton = root.findViewById(R.id.backward_button);
    forwardButton = root.findViewById(R.id.forward_button);
    speedBadge = root.findViewById(R.id.speed_button);
    timeText = root.findViewById(R.id.time_text);
    progressIndicator = root.findViewById(R.id.progress_indicator);
  }

  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static AudioPlayerControlBinding bind(@NonNull View root) {
    return new AudioPlayerControlBinding(root);
  }
}
