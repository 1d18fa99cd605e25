/*
 * Plays one video whose address arrives in the "video_url" intent extra, building a player on
 * resume and releasing it on pause. The three playback fields carry state across those rebuilds.
 * onPause copies the position, item index and play-when-ready flag from the player before
 * releasing it. onSaveInstanceState writes the fields to the bundle and onCreate reads them back
 * after recreation. onResume seeks the new player to them before preparing it.
 */
package ir.caldenix.ui;

import player.VideoPlayer;
import player.VideoPlayerBuilder;

import source.VideoSource;
import source.VideoSourceFactory;

import app.ui2.RootActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.media3.ui.PlayerView;

import datasource.CachedDataSource;

import ir.caldenix.R;
import ir.caldenix.data.AppData;

import java.util.Collections;
import java.util.List;

import media.MediaEntry;

import util.ScreenUtils;

public class VideoPlayerActivity extends RootActivity {
    public static final int $stable = 0;
    public String videoUrl;
    public PlayerView playerView;
    public VideoPlayer player;
    public boolean playWhenReady;
    public int currentWindow;
    public long playbackPosition;
    public VideoSourceFactory mediaSourceFactory;

    /**
     * These defaults make a first launch start playing item 0 from position 0, and onCreate's
     * fallbacks for missing bundle keys match them.
     */
    public VideoPlayerActivity() {
        this.playWhenReady = true;
        this.currentWindow = 0;
        this.playbackPosition = 0L;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();

        // This may be null when the extra is absent, and onResume then builds the entry with a
        // null URI.
        videoUrl = intent.getStringExtra("video_url");
        setContentView(2131558441);
        playerView = findViewById(R.id.player_view);

        // Only a recreated activity gets a bundle, so a fresh launch keeps the constructor
        // defaults.
        if (savedInstanceState != null) {
            playWhenReady = savedInstanceState.getBoolean("play_when_ready", true);
            currentWindow = savedInstanceState.getInt("current_window", 0);
            playbackPosition = savedInstanceState.getLong("playback_position", 0);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (player != null) {
            // Copy state out before release: once the player is nulled, onSaveInstanceState can
            // only write what was copied here.
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentItemIndex();
            playWhenReady = player.getPlayWhenReady();
            player.release();
            // A null player tells onResume to build a new one, along with a new source factory.
            player = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        ScreenUtils.keepScreenOn(this, true);

        // mediaSourceFactory is assigned only in this branch, together with the player.
        if (player == null) {
            player = new VideoPlayerBuilder(this).build();
            playerView.setPlayer(player);

            final AppData appData = AppData.Holder.INSTANCE;

            final CachedDataSource.Factory httpDataSourceFactory = new CachedDataSource.Factory(appData.newCache());
            mediaSourceFactory = new VideoSourceFactory(httpDataSourceFactory);
        }

        final MediaEntry emptyItem = MediaEntry.EMPTY;
        final MediaEntry.Builder mediaItemBuilder = new MediaEntry.Builder();
        mediaItemBuilder.uri = videoUrl == null ? null : Uri.parse(videoUrl);
        final VideoSource mediaSource = mediaSourceFactory.createSource(mediaItemBuilder.build());
        player.checkThread();
        final List<VideoSource> mediaSources = Collections.singletonList(mediaSource);
        player.checkThread();
        player.checkThread();
        // -1 and the minimum time: no explicit start item or start position
        player.setSources(mediaSources, -1, -9223372036854775807L, true);
        // Saved state is applied after the sources are set and before prepare. For example,
        // pausing at 42000 ms in item 0 makes the fresh player seek to item 0 at 42000 ms.
        player.setPlayWhenReady(playWhenReady);
        player.seekTo(currentWindow, playbackPosition, false);

        player.prepare();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate.
        outState.putBoolean("play_when_ready", playWhenReady);
        outState.putInt("current_window", currentWindow);
        outState.putLong("playback_position", playbackPosition);
    }
}
