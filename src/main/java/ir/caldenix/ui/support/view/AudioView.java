/*
 * Shows one audio item as a play button, a seek bar and a time label, and keeps them in step with
 * two sources of events. playbackCallback receives PlaybackManager events, updates the seek bar,
 * label and button, then forwards each handled event to the optional playbackListener.
 * stateObserver maps AudioDownloadManager states onto play button states. When the file is
 * available and its uri is the one playing, stateObserver also attaches playbackCallback. release
 * detaches both and clears audioFile, so the view can then be bound to another audio.
 */
package ir.caldenix.ui.support.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import handlers.PlayButtonClickListener;

import ir.caldenix.R;
import ir.caldenix.app.PlaybackManager;
import ir.caldenix.data.AudioDownloadManager;
import ir.caldenix.ui.common.view.AudioPlayButton;

import lifecycle.Releasable;

import model.Audio;

import playback.PlaybackState;

import seekbar.AudioSeekBarListener;

import text.TextConverter;

import utils.DateUtil;

public class AudioView extends LinearLayout implements Releasable {

	public static final int NONE = 0;

	public AudioPlayButton playButton;
	public TextView detailText;
	public SeekBar seekBar;

	public Audio audioFile;
	public PlaybackManager.PlaybackListener playbackListener;

	public AudioView(Context context) {
		super(context);
		initViews(context);
	}

	public AudioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public final void initViews(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Children come from the inflated layout, so the findViewById calls below must follow this
		// inflate.
		inflate(context, R.layout.audio_view, this);

		playButton = findViewById(R.id.btn_play);
		playButton.setOnClickListener(new PlayButtonClickListener(this, 2));
		seekBar = findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(new AudioSeekBarListener(this));
		detailText = findViewById(R.id.txt_detail);
	}

	/**
	 * Playback events reach this view only while this callback is added to PlaybackManager. The
	 * empty methods do nothing and forward nothing to playbackListener.
	 */
	public final PlaybackManager.PlaybackListener playbackCallback = new PlaybackManager.PlaybackListener() {
		@Override
		public final void onDurationChanged(long length) {
			// Duration here and progress below are both cast to int, so the seek bar's range and
			// position use the same unit.
			seekBar.setMax((int) length);
			if (playbackListener != null)
				playbackListener.onDurationChanged(length);
		}
		@Override
		public final void onPlaybackStateChanged(PlaybackState playbackState) { }
		@Override
		public final void onCompleted() { }
		@Override
		public final void onProgressChanged(long currentPosition) {
			seekBar.setProgress((int) currentPosition);
			// The label shows the elapsed position, formatted as a duration and then passed
			// through TextConverter.
			detailText.setText(TextConverter.convert(DateUtil.formatDuration(currentPosition)));
			if (playbackListener != null)
				playbackListener.onProgressChanged(currentPosition);
		}
		@Override
		public final void onPlaybackStarted() {
			playButton.setState(AudioPlayButton.PlayState.PAUSE);
			if (playbackListener != null)
				playbackListener.onPlaybackStarted();
		}
		@Override
		public final void onPlaybackStopped(boolean changingDataSource) {
			playButton.setState(AudioPlayButton.PlayState.PLAY);
			// The bar is reset from the manager's own position rather than from the last progress
			// event received.
			seekBar.setProgress((int) PlaybackManager.getInstance().getPosition());
			if (playbackListener != null)
				playbackListener.onPlaybackStopped(changingDataSource);
		}
		@Override
		public final void onPrepared() { }
	};

	public final AudioDownloadManager.AudioStateListener stateObserver = new AudioDownloadManager.AudioStateListener() {
		@Override
		public final void onStateChanged(AudioDownloadManager manager, AudioDownloadManager.AudioState state) {
			switch (state) {
			case AVAILABLE:
				playButton.setState(AudioPlayButton.PlayState.PLAY);
				// Attaching here lets this view pick up progress for audio that is already
				// playing. When another uri is playing, or nothing is, no callback is added.
				if (PlaybackManager.getInstance().isPlaying() && manager.getUri().equals(PlaybackManager.getInstance().uri))
					PlaybackManager.getInstance().addListener(playbackCallback);
				break;
			case DOWNLOADING:
				// A positive progress shows a determinate indicator, for example 40 gives
				// DOWNLOADING with progress 40. Zero shows PENDING instead.
				if (manager.download.progress > 0) {
					playButton.setState(AudioPlayButton.PlayState.DOWNLOADING);
					playButton.setProgress(manager.download.progress);
				} else
					playButton.setState(AudioPlayButton.PlayState.PENDING);
				break;
			case UNAVAILABLE:
				playButton.setState(AudioPlayButton.PlayState.DOWNLOAD);
				break;
			}
		}
		@Override
		public final void onError(Throwable t) { }
	};

	/**
	 * Compares only the path of the manager's current uri with the path of this audio's local
	 * file. It is therefore true whenever that audio is loaded, even if paused. No audio or no uri
	 * gives false.
	 */
	public final boolean isCurrentAudioPlaying() {
		if (audioFile == null)
			return false;
		final Uri uri = PlaybackManager.getInstance().uri;
		return uri != null && uri.getPath().equals(AudioDownloadManager
				.of(audioFile.getSource())
				.getFile().getPath());
	}

	@Override
	public final void release() {
		// The check is on audioFile, and audioFile is cleared at the end, so a second call does
		// nothing.
		if (audioFile != null) {
			playButton.setState(AudioPlayButton.PlayState.PLAY);
			AudioDownloadManager.of(audioFile.getSource()).unregisterObserver(stateObserver);
			PlaybackManager.getInstance().removeListener(playbackCallback);
			audioFile = null;
			playbackListener = null;
		}
	}
}
