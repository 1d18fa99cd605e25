/*
 * Player listener that mirrors an AudioPlayer's playback onto a ChoiceView's audio indicator.
 * Start sets it playing, each position change pushes the player's current progress, and stop
 * clears the playing flag and rewinds progress to zero. Duration, state and speed callbacks are
 * ignored.
 */
package app.choice2;

import app.files.AudioPlayer;
import app.files.PlaybackState;
import ir.caldenix.uikit.widget.choice.ChoiceView;

public final class ChoiceAudioListener implements AudioPlayer.ClipPlayerListener {

    public final ChoiceView view;
    public final AudioPlayer player;

    public ChoiceAudioListener(ChoiceView view, AudioPlayer player) {
        this.view = view;
        this.player = player;
    }

    @Override
    public void onPlaybackStarted() {
        view.setAudioPlaying(true);
    }

    @Override
    public void onPositionChanged(long millis) {
        // Progress is read from the player itself, not derived from the millis argument, so its
        // scale is whatever getProgress returns.
        int progress = player.getProgress();
        view.setAudioProgress(progress);
    }

    @Override
    public void onPlaybackStopped(boolean b) {
        view.setAudioPlaying(false);
        view.setAudioProgress(0);
    }

    @Override
    public void onDurationChanged(long millis) {

    }

    @Override
    public void onStatePrepared(PlaybackState playbackState) {

    }

    @Override
    public void onStateChanged(PlaybackState playbackState) {

    }

    @Override
    public void onSpeedChanged(float v) {

    }
}
