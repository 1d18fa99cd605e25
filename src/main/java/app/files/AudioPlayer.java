package app.files;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import ir.caldenix.base.app.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import player.AudioMedia;

/**
 * The one audio player the screens share. It plays one source at a time through a media3
 * ExoPlayer on the main looper, tells its listeners about start, stop, position, duration, speed
 * and the clip the position is in, and pauses when the audio output becomes noisy (headphones
 * unplugged).
 */
public final class AudioPlayer {

    /** The broadcast that pauses playback: audio about to come out of the speaker. */
    public static final IntentFilter INTENT_FILTER = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

    /** How often the position is sent to the listeners while playing, in milliseconds. */
    private static final long PROGRESS_INTERVAL = 100L;

    public static final AudioPlayer instance = new AudioPlayer();

    public static AudioPlayer getInstance() {
        return instance;
    }

    public static AudioPlayer getPlayer() {
        return instance;
    }

    public static final class Holder {
        public static final AudioPlayer instance = AudioPlayer.instance;

        private Holder() {
        }
    }

    public static final class AudioPlayerHolder {
        public static final AudioPlayer instance = AudioPlayer.instance;

        private AudioPlayerHolder() {
        }
    }

    /** Told about playback of the current source and the clips it is cut into. */
    public interface ClipPlayerListener {
        void onPlaybackStarted();

        void onPositionChanged(long millis);

        /** @param completed true when playback reached the end of the source */
        void onPlaybackStopped(boolean completed);

        void onDurationChanged(long millis);

        /** The source is ready; the clip at the current position, null when there is none. */
        void onStatePrepared(@Nullable PlaybackState playbackState);

        /** Playback moved into another clip (null: into no clip). */
        void onStateChanged(@Nullable PlaybackState playbackState);

        void onSpeedChanged(float speed);
    }

    /** Told about the media the player loads and its playback. */
    public interface Listener {
        void onMediaLoaded(@Nullable AudioMedia media);

        void onSpeedChanged(float speed);

        void onPlay();

        void onDuration(long duration);

        void onProgress(long position);

        void onMediaChanged(@Nullable AudioMedia media);

        /** @param completed true when playback reached the end of the source */
        void onStop(boolean completed);
    }

    /** Receives the engine's events and passes them on to the player's listeners. */
    public static final class Callback implements Player.Listener {
        public final AudioPlayer this$0;

        public Callback(AudioPlayer player) {
            this.this$0 = player;
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            AudioPlayer player = this$0;
            if (playbackState == Player.STATE_READY && !player.prepared) {
                player.prepared = true;
                player.dispatchPrepared();
                if (player.playNow) {
                    player.playNow = false;
                    player.play();
                }
            } else if (playbackState == Player.STATE_ENDED) {
                player.stopNotifying(true);
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            AudioPlayer player = this$0;
            if (isPlaying) {
                player.dispatchStarted();
            } else if (player.engine != null && player.engine.getPlaybackState() != Player.STATE_ENDED) {
                player.stopNotifying(false);
            }
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            this$0.dispatchSpeed(playbackParameters.speed);
        }
    }

    /** Null until a source is set, and again after release(). */
    @Nullable
    public ExoPlayer engine;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ClipPlayerListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Listener> mediaListeners = new CopyOnWriteArrayList<>();
    private List<PlaybackState> clips = Collections.emptyList();
    @Nullable
    private PlaybackState currentClip;
    @Nullable
    private Uri source;
    @Nullable
    private String mimeType;
    private boolean prepared;
    private boolean playOnLoad;
    private boolean playNow;
    private boolean noisyRegistered;

    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (engine == null || !engine.isPlaying()) {
                return;
            }
            long position = engine.getCurrentPosition();
            for (ClipPlayerListener listener : listeners) {
                listener.onPositionChanged(position);
            }
            for (Listener listener : mediaListeners) {
                listener.onProgress(position);
            }
            updateClip(position);
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                pause();
            }
        }
    };

    private AudioPlayer() {
    }

    @Nullable
    public Uri getSource() {
        return source;
    }

    @Nullable
    public Uri getCurrentSource() {
        return source;
    }

    /** The next source that is set starts playing by itself as soon as it is ready. */
    public void setPlayOnLoad(boolean playOnLoad) {
        this.playOnLoad = playOnLoad;
    }

    public void setSource(Uri uri) {
        setSource(uri, null);
    }

    /**
     * Loads uri unless it is already the loaded source. A new source stops the old one first and
     * uses up a pending setPlayOnLoad(true).
     */
    public void setSource(Uri uri, @Nullable String mimeType) {
        load(uri, mimeType, null, false);
    }

    /**
     * Loads uri cut into clips (null: none) and, with playNow, plays it once it is ready. Loading
     * the source that is already loaded only replaces the clips.
     */
    public void load(Uri uri, @Nullable String mimeType, @Nullable List<PlaybackState> clips, boolean playNow) {
        this.clips = clips == null ? Collections.<PlaybackState>emptyList() : new ArrayList<>(clips);
        this.currentClip = null;
        if (engine != null && uri.equals(source)) {
            if (playNow) {
                play();
            }
            return;
        }
        boolean changed = source != null;
        releaseEngine();
        source = uri;
        this.mimeType = mimeType;
        this.playNow = playNow || playOnLoad;
        playOnLoad = false;
        engine = new ExoPlayer.Builder(requireContext()).setLooper(Looper.getMainLooper()).build();
        engine.addListener(new Callback(this));
        MediaItem.Builder item = new MediaItem.Builder().setUri(uri);
        if (mimeType != null) {
            item.setMimeType(mimeType);
        }
        engine.setMediaItem(item.build());
        engine.prepare();
        if (changed) {
            AudioMedia media = new AudioMedia(uri, mimeType);
            for (Listener listener : mediaListeners) {
                listener.onMediaChanged(media);
            }
        }
    }

    /** Plays the source, from where it was paused or stopped. Without a source it does nothing. */
    public void play() {
        if (engine == null) {
            return;
        }
        if (engine.getPlaybackState() == Player.STATE_ENDED) {
            engine.seekTo(0L);
        }
        registerNoisy();
        engine.play();
    }

    /** Loads uri (unless it is the current source) and plays it. */
    public void play(Uri uri, @Nullable String mimeType) {
        load(uri, mimeType, null, true);
    }

    public void pause() {
        if (engine != null) {
            engine.pause();
        }
        playNow = false;
        unregisterNoisy();
    }

    /** Stops playback and goes back to the start; the source stays loaded. */
    public void stop() {
        if (engine != null) {
            engine.pause();
            engine.seekTo(0L);
        }
        playNow = false;
        unregisterNoisy();
    }

    /** Stops, frees the engine and forgets the source and every listener. */
    public void release() {
        releaseEngine();
        source = null;
        mimeType = null;
        clips = Collections.emptyList();
        currentClip = null;
        listeners.clear();
        mediaListeners.clear();
    }

    public boolean isPlaying() {
        if (engine == null) {
            return false;
        }
        int state = engine.getPlaybackState();
        return engine.getPlayWhenReady() && (state == Player.STATE_READY || state == Player.STATE_BUFFERING);
    }

    /** True once the current source is ready to play. */
    public boolean isPrepared() {
        return engine != null && prepared;
    }

    public boolean isPaused() {
        return isPrepared() && !engine.getPlayWhenReady();
    }

    public void setPaused(boolean paused) {
        if (paused) {
            pause();
        } else {
            play();
        }
    }

    public void seekTo(long millis) {
        if (engine != null) {
            engine.seekTo(millis);
            updateClip(millis);
        }
    }

    public void seekTo(int millis) {
        seekTo((long) millis);
    }

    /** Position in milliseconds, 0 without a source. */
    public long getPosition() {
        return engine == null ? 0L : engine.getCurrentPosition();
    }

    /** Duration in milliseconds, 0 while unknown. */
    public long getDuration() {
        if (engine == null) {
            return 0L;
        }
        long duration = engine.getDuration();
        return duration < 0 ? 0L : duration;
    }

    /** How far playback is, in percent of the duration (0 while the duration is unknown). */
    public int getProgress() {
        long duration = getDuration();
        return duration <= 0 ? 0 : (int) (getPosition() * 100 / duration);
    }

    public float getSpeed() {
        return engine == null ? 1f : engine.getPlaybackParameters().speed;
    }

    public void setSpeed(float speed) {
        if (engine != null) {
            engine.setPlaybackSpeed(speed);
        }
    }

    public void addListener(ClipPlayerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ClipPlayerListener listener) {
        listeners.remove(listener);
    }

    /** Makes listener the only clip listener. */
    public void setListener(ClipPlayerListener listener) {
        listeners.clear();
        listeners.add(listener);
    }

    /** Hands the player's events to the row whose file is playing, in place of any other. */
    public void attach(ClipPlayerListener listener) {
        setListener(listener);
    }

    public void listen(Listener listener) {
        if (!mediaListeners.contains(listener)) {
            mediaListeners.add(listener);
        }
    }

    private static Context requireContext() {
        Context context = AppContext.context;
        if (context == null) {
            throw new IllegalStateException("AudioPlayer used before the application context is set");
        }
        return context;
    }

    private void releaseEngine() {
        handler.removeCallbacks(progressTicker);
        unregisterNoisy();
        if (engine != null) {
            ExoPlayer old = engine;
            engine = null;
            old.release();
        }
        prepared = false;
        playNow = false;
    }

    private void registerNoisy() {
        if (!noisyRegistered) {
            requireContext().registerReceiver(noisyReceiver, INTENT_FILTER);
            noisyRegistered = true;
        }
    }

    private void unregisterNoisy() {
        if (noisyRegistered) {
            noisyRegistered = false;
            requireContext().unregisterReceiver(noisyReceiver);
        }
    }

    @Nullable
    private PlaybackState clipAt(long position) {
        for (PlaybackState clip : clips) {
            if (clip.contains(position)) {
                return clip;
            }
        }
        return null;
    }

    private void updateClip(long position) {
        PlaybackState clip = clipAt(position);
        if (clip == null ? currentClip != null : !clip.equals(currentClip)) {
            currentClip = clip;
            for (ClipPlayerListener listener : listeners) {
                listener.onStateChanged(clip);
            }
        }
    }

    private void dispatchPrepared() {
        long duration = getDuration();
        long position = getPosition();
        currentClip = clipAt(position);
        AudioMedia media = source == null ? null : new AudioMedia(source, mimeType);
        for (ClipPlayerListener listener : listeners) {
            listener.onDurationChanged(duration);
            listener.onStatePrepared(currentClip);
        }
        for (Listener listener : mediaListeners) {
            listener.onMediaLoaded(media);
            listener.onDuration(duration);
        }
    }

    private void dispatchStarted() {
        for (ClipPlayerListener listener : listeners) {
            listener.onPlaybackStarted();
        }
        for (Listener listener : mediaListeners) {
            listener.onPlay();
        }
        handler.removeCallbacks(progressTicker);
        handler.post(progressTicker);
    }

    private void stopNotifying(boolean completed) {
        handler.removeCallbacks(progressTicker);
        if (completed) {
            unregisterNoisy();
        }
        for (ClipPlayerListener listener : listeners) {
            listener.onPlaybackStopped(completed);
        }
        for (Listener listener : mediaListeners) {
            listener.onStop(completed);
        }
    }

    private void dispatchSpeed(float speed) {
        for (ClipPlayerListener listener : listeners) {
            listener.onSpeedChanged(speed);
        }
        for (Listener listener : mediaListeners) {
            listener.onSpeedChanged(speed);
        }
    }
}
