/*
 * Inflates the ticket screen and fills every field in the constructor by id lookups on the
 * inflated root, covering the message list, its loading frame, the send button, the bottom input
 * bar, the recording row and the reply strip. Three extra fields follow the lookups:
 * inputContainer and playbackView give other names to the bottom bar and the recording row, and
 * previewContainer comes from its own id. Callers reach the root through getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.hamrayan.voicerecorder.AudioRecordView;

import ir.caldenix.R;
import ir.caldenix.support.ui.view.AudioPlayButton;
import ir.caldenix.ui.loading.LoadingMaster;

/**
 * Views of ticket_list: the ticket list with its loading frame and scroll-down button, and the
 * bottom bar with the text input, the attachment buttons and the voice recorder.
 */
public final class TicketListBinding {
  @NonNull
  private final ConstraintLayout rootView;
  @NonNull
  public final RecyclerView recyclerView;
  @NonNull
  public final LoadingMaster recyclerViewLoadingMaster;
  @NonNull
  public final FloatingActionButton sendButton;
  @NonNull
  public final LinearLayout bottomBar;
  @NonNull
  public final MaterialCardView inputLayout;
  @NonNull
  public final EditText inputField;
  @NonNull
  public final ImageView cameraButton;
  @NonNull
  public final ImageView galleryButton;
  @NonNull
  public final ImageView recordButton;
  @NonNull
  public final ImageView micButton;
  /** The send button (id send): shown with typed text or a finished recording. */
  @NonNull
  public final ImageView stopButton;
  @NonNull
  public final AudioRecordView audioView;
  @NonNull
  public final LinearLayout recordingLayout;
  @NonNull
  public final AudioPlayButton threePointAudioButton;
  @NonNull
  public final SeekBar recordingSeekBar;
  @NonNull
  public final TextView audioToolbarTimeView;
  @NonNull
  public final LinearLayout replyContainer;
  @NonNull
  public final TextView replyTitle;

  /** Holder of the text input row: the bottom bar, disabled while a message is being sent. */
  public final View inputContainer;

  /** Player of the recorded voice: the recording row. */
  public final View playbackView;

  /** Preview of the picked picture; absent (null) from this layout. */
  public final View previewContainer;

  /**
   * rootView and v are the same inflated view as passed by inflate, one typed as the layout root
   * and one used for the lookups.
   */
  private TicketListBinding(@NonNull ConstraintLayout rootView, @NonNull View v) {
    this.rootView = rootView;
    this.recyclerView = v.findViewById(R.id.recyclerView);
    this.recyclerViewLoadingMaster = v.findViewById(R.id.recyclerViewLoadingMaster);
    this.sendButton = v.findViewById(R.id.send_button);
    this.bottomBar = v.findViewById(R.id.bottomBar);
    this.inputLayout = v.findViewById(R.id.inputLayout);
    this.inputField = v.findViewById(R.id.inputField);
    this.cameraButton = v.findViewById(R.id.camera_button);
    // galleryButton is read from id attachment_button; its field name and id differ.
    this.galleryButton = v.findViewById(R.id.attachment_button);
    this.recordButton = v.findViewById(R.id.recordButton);
    this.micButton = v.findViewById(R.id.micButton);
    this.stopButton = v.findViewById(R.id.send);
    this.audioView = v.findViewById(R.id.audioView);
    this.recordingLayout = v.findViewById(R.id.recordingLayout);
    this.threePointAudioButton = v.findViewById(R.id.three_point_audio_button);
    this.recordingSeekBar = v.findViewById(R.id.recordingSeekBar);
    this.audioToolbarTimeView = v.findViewById(R.id.audioToolbarTimeView);
    this.replyContainer = v.findViewById(R.id.reply_container);
    this.replyTitle = v.findViewById(R.id.reply_title);
    // These two are assigned after bottomBar and recordingLayout, so they hold the same view
    // objects; moved above those lines they would not compile, since Java rejects reading a blank
    // final field before it is assigned.
    this.inputContainer = bottomBar;
    this.playbackView = recordingLayout;
    this.previewContainer = v.findViewById(R.id.preview_container);
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TicketListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets parent supply layout params; attaching is done
    // right after, which relies on a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.ticket_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The cast requires the layout's root to be a ConstraintLayout, or inflate throws
    // ClassCastException.
    return new TicketListBinding((ConstraintLayout) root, root);
  }
}
