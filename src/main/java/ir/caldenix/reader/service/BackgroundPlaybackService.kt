/*
 * Plays a book's local audio files through an ExoPlayer owned by a media session, and keeps the
 * reader's position and reading log up to date while it plays. Controllers add items whose media
 * id becomes the file URI. The book id and spine fields in each item's metadata extras choose the
 * BookReadTracker and load the book. That book backs a ReadRecord and a PendingIntent that reopens
 * FolioActivity. While playing, two 5-second loops save the position and write the log, and
 * pausing, ending or destroying the service saves once more. Audio focus is requested whenever
 * playback should start, and task removal closes logs and stops the service unless playback is
 * active.
 */
package ir.caldenix.reader.service

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.datasource.FileDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.session.DefaultMediaNotificationProvider
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import com.gallelio.ui.folio.activity.FolioActivity
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import app.feature.FeatureFlags
import ir.caldenix.R
import ir.caldenix.data.FileDownloader2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLog
import reader.model.MyBook
import app.image.loader.NotificationHelper
import playback.LayoutButton
import reader.model.ReadRecord
import reader.data.ReaderRepositoryImpl
import app.time.Day
import useractivity.AddBookPlayingTimeAction
import useractivity.UserActivityManager
import app.routing.StorageDirs
import app.reading.BookReadTracker
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Media session service that plays a book's audio files, keeps the reader's position and reading
 * log current through BookReadTracker, and pauses or resumes on audio focus changes.
 */
class BackgroundPlaybackService : MediaSessionService(), MediaSession.Callback,
    AudioManager.OnAudioFocusChangeListener {

    companion object {
        /**
         * Five seconds (5000 ms). Both loops started in onIsPlayingChanged wait this long before
         * each position store or log write.
         */
        val PLAYER_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(5)
        private const val CHANNEL_ID = "playback_channel"
        /**
         * One id is shared by the placeholder foreground notification, the media notification
         * provider, the lookup in onTaskRemoved and the cancel in onDestroy, so all of them refer
         * to the same notification.
         */
        private const val NOTIFICATION_ID = 10210
    }

    var audioManager: AudioManager? = null
    /**
     * Built once by requestAudioFocus and reused on later requests. onDestroy abandons focus with
     * this same object.
     */
    var audioFocusRequest: AudioFocusRequest? = null
    var audioAttributes: AudioAttributes? = null
    /**
     * Reads media straight from files through FileDataSource. It is first used when onCreate
     * builds the player.
     */
    val playerFactory: MediaSource.Factory by lazy {
        ProgressiveMediaSource.Factory(FileDataSource.Factory())
    }
    var book: MyBook? = null
    /**
     * The spine fields are copied from the metadata extras and passed both to the tracker and into
     * each ReadRecord.
     */
    var spineId: String? = null
    var spineHref: String? = null
    var spinePosition: Int = 0
    var playbackTracker: BookReadTracker? = null
    /**
     * The SupervisorJob keeps one failed child from cancelling the rest. onDestroy cancels the
     * whole scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    var metadataJob: Job? = null
    var storeJob: Job? = null
    /**
     * Set by onTaskRemoved. createPlaybackPendingIntent clears it when it falls back to the plain
     * activity intent.
     */
    var taskRemoved: Boolean = false
    /**
     * Tracker elapsed time, in ms, at the last streak update. For example, elapsed 65000 with this
     * at 60000 adds 5 seconds of playing time.
     */
    var lastStoredTime = 0L
    val customLayout = LayoutButton.entries.map { it.button }
    /**
     * player and mediaSession are assigned in onCreate from builtPlayer and session. The nullable
     * copies stop a second build and are cleared in onDestroy.
     */
    lateinit var player: ExoPlayer
    var builtPlayer: ExoPlayer? = null
    lateinit var mediaSession: MediaSession
    var session: MediaSession? = null
    /**
     * Set only when a transient focus loss pauses active playback, so a later gain resumes just
     * that case.
     */
    var resumeOnFocusGain = false
    val playerListener = object : Player.Listener {
        // Last playing state this listener saw. It drops repeated callbacks so the loops are never
        // started twice.
        var isPlaying: Boolean = false

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            if (playWhenReady) {
                requestAudioFocus()
            }
        }

        override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
            val metadataExtras = mediaMetadata.extras
            AppLog.debug("BackgroundPlayerService", "on media meta data changed: $metadataExtras")

            if (metadataExtras != null) {
                // Throws IllegalStateException when the extras exist but lack book_id.
                val bookId = checkNotNull(metadataExtras.getString("book_id"))
                // A different book writes and closes the old tracker and gets one for the new id.
                // The same book, for example the next chapter file, only pauses the current
                // tracker.
                if (bookId != playbackTracker?.bookId) {
                    playbackTracker?.writeAndClose()
                    playbackTracker = BookReadTracker.get(bookId)
                } else {
                    playbackTracker?.pause()
                }
                // These extra keys must match exactly the ones the item's producer writes.
                spinePosition = metadataExtras.getInt("spin_position")
                spineId = metadataExtras.getString("spine_id")
                spineHref = metadataExtras.getString("spin_href")
                playbackTracker?.setPosition(spinePosition, spineId, spineHref)
                // Loads the book on IO and discards any failure. The session activity is then set
                // on Main, because createPlaybackInfo reads the player.
                scope.launch {
                    runCatching {
                        book = ReaderRepositoryImpl.getInstance().loadBook(bookId)
                        val book = this@BackgroundPlaybackService.book ?: return@runCatching
                        withContext(Dispatchers.Main) {
                            createPlaybackInfo()?.let { info ->
                                session?.setSessionActivity(createPlaybackPendingIntent(book, info))
                            }
                        }
                    }
                }
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                Player.STATE_READY -> {
                    // Resets the streak baseline, so the next storePlayPosition counts only time
                    // elapsed after the player became ready.
                    lastStoredTime = playbackTracker?.elapsedMillis() ?: 0L
                }
                Player.STATE_ENDED -> {
                    playbackTracker?.writeAndClose()
                }
            }
        }

        override fun onIsPlayingChanged(playing: Boolean) {
            if (playing == isPlaying) return

            if (playing) {
                playbackTracker?.setActive(true)
                // Periodically persists the position while playing
                metadataJob = scope.launch(Dispatchers.Main) {
                    while (isActive) {
                        delay(PLAYER_TIMEOUT_MS)
                        storePlayPosition()
                    }
                }

                // This job runs in its own scope rather than `scope`, so only the explicit
                // storeJob cancel stops it and scope.cancel in onDestroy does not.
                storeJob = CoroutineScope(Dispatchers.Main).launch {
                    while (isActive) {
                        delay(PLAYER_TIMEOUT_MS)
                        playbackTracker?.writeLog()
                    }
                }
            } else {
                // When playback stops, the tracker is paused and both loops are cancelled before
                // one last store, so the final position is saved exactly once.
                playbackTracker?.pause()
                metadataJob?.cancel()
                storeJob?.cancel()
                storePlayPosition()
            }
            isPlaying = playing
        }
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? {
        // Every controller gets the same session. A null result before onCreate or after onDestroy
        // rejects the connection.
        return session
    }

    override fun onUpdateNotification(session: MediaSession, startInForegroundRequired: Boolean) {
        // With an empty playlist the default media notification has nothing to show. Instead a
        // low-priority placeholder is posted and the service enters the foreground with it. Once
        // items exist, the call goes to super.
        if (session.player.mediaItemCount == 0) {
            createNotificationChannel()
            val builder = NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Preparing playback...")
                .setContentText("Please wait...")
                .setSmallIcon(R.drawable.ic_music_note_ic)
                .setPriority(NotificationCompat.PRIORITY_LOW)
            startForeground(NOTIFICATION_ID, builder.build())
            return
        }

        super.onUpdateNotification(session, startInForegroundRequired)
    }

    fun createPlaybackPendingIntent(book: MyBook, readPosition: ReadRecord): PendingIntent {
        // Throws if the book has no file. The path is rebuilt from the file's name and extension
        // under the "books" folder of external files.
        checkNotNull(book.bookFile)
        val bookPath = FileDownloader2.getInstance(book.bookFile!!.name)
        bookPath.setExtension(book.bookFile!!.extension)
        bookPath.setDirectory(File(StorageDirs.externalFilesDir(this, null), "books"))

        val playerIntent = Intent(this, FolioActivity::class.java)
            .putExtra("book_id", book.id)
            .putExtra("book_title", book.title)
            .putExtra("book_cover", book.cover)
            .putExtra("book_file_path", bookPath.file.path)
            .putExtra("audio_files_map", book.audioFilesMap)
            .putExtra("read_position", readPosition)

        // After the task was removed, open the reader with a back stack unless the app is already on top
        val isInBook = taskRemoved && run {
            // isInBook is true only after a task removal, and then only when no ActivityManager is
            // available or the top task belongs to another package. In that case the reader opens
            // over its parent stack.
            val am: ActivityManager? = applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            if (am == null) {
                true
            } else {
                @Suppress("DEPRECATION")
                val taskInfo = am.getRunningTasks(1).firstOrNull()
                val topActivityPkg = taskInfo?.topActivity?.packageName
                topActivityPkg != packageName
            }
        }

        return if (isInBook) {
            // Request code 0 with FLAG_UPDATE_CURRENT means every call replaces the extras of the
            // same PendingIntent.
            TaskStackBuilder.create(this)
                .addParentStack(FolioActivity::class.java)
                .addNextIntent(playerIntent)
                .getPendingIntent(
                    0,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
        } else {
            // The plain intent clears taskRemoved, so later calls keep using it until the next
            // task removal.
            taskRemoved = false
            PendingIntent.getActivity(
                this,
                0,
                playerIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    fun createNotificationChannel() {
        // Channels exist only on API 26 and up. Creating a channel again with the same id and
        // values does nothing, so repeated calls are harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Playback",
                NotificationManager.IMPORTANCE_LOW
            )
            channel.setShowBadge(false)
            notificationManager().createNotificationChannel(channel)
        }
    }

    private fun notificationManager() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Returns null without a loaded book. Progress example: duration 200000 and position 50000
     * give 25. With spinePosition 2 of 4 files that becomes (200 + 25) / 4 = 56, and with no file
     * map it stays 25. An unknown or zero duration gives 0.
     */
    fun createPlaybackInfo(): ReadRecord? {
        val book = book ?: return null
        val bookId = book.id
        val spineId = spineId
        val spinePath = spineHref
        val fileIndex = spinePosition
        val pos = player.currentPosition
        val totalProgress = this.book?.let {
            val duration = player.duration
            if (duration > 0) {
                val progress = player.currentPosition * 100 / duration
                val chapterFiles = it.audioFilesMap
                if (chapterFiles.isNullOrEmpty()) {
                    progress.toInt()
                } else {
                    ((spinePosition * 100 + progress) / chapterFiles.size).toInt()
                }
            } else {
                0
            }
        } ?: 0
        // pos is the millisecond position inside the current file.
        return ReadRecord(bookId, spineId, spinePath, fileIndex, false, "0", pos, totalProgress)
    }

    override fun onAddMediaItems(
        mediaSession: MediaSession,
        controller: MediaSession.ControllerInfo,
        mediaItems: MutableList<MediaItem>,
    ): ListenableFuture<MutableList<MediaItem>> {
        // Each item's media id is copied into its URI, so controllers must send the file location
        // as the media id for the file data source to read.
        return Futures.immediateFuture(mediaItems.map {
            it.buildUpon().setUri(it.mediaId).build()
        }.toMutableList())
    }

    override fun onPostConnect(session: MediaSession, controller: MediaSession.ControllerInfo) {
        // Sends the custom layout on every connection, and requests focus again if playback is
        // already meant to run.
        if (customLayout.isNotEmpty()) {
            mediaSession.setCustomLayout(customLayout)
            if (player.playWhenReady) {
                requestAudioFocus()
            }
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    @Suppress("DEPRECATION")
    fun requestAudioFocus() {
        // On API 26 and up, builds the attributes and one AudioFocusRequest with this service as
        // listener and reuses them on later calls. Older versions use the stream-based request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioAttributes == null) {
                audioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            }
            val attributes = audioAttributes
            if (attributes != null && audioFocusRequest == null) {
                audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(attributes)
                    .setOnAudioFocusChangeListener(this)
                    .build()
            }
            audioFocusRequest?.let {
                audioManager?.requestAudioFocus(it)
            }
        } else {
            audioManager?.requestAudioFocus(
                this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        }
    }

    fun storePlayPosition() {
        // Does nothing without a book and a record. Otherwise it refreshes the session activity,
        // updates the tracker's position and copies the position and progress into its current
        // record, if one exists.
        val b = book ?: return
        val pb = createPlaybackInfo() ?: return

        session?.setSessionActivity(createPlaybackPendingIntent(b, pb))

        val updater = playbackTracker ?: return
        updater.setPosition(
            spinePosition,
            spineId,
            spineHref
        )
        updater.currentRecord = updater.currentRecord?.copy(
            playPosition = pb.playPosition,
            progress = pb.progress
        )

        scope.launch { updater.writeLog() }

        val flag = FeatureFlags.instance.getFlag("streak")
        if (flag != null && flag.isEnabled) {
            // Seconds are truncated. For example, elapsed 12500 ms against 10000 ms records 2
            // seconds, while the baseline moves to 12500.
            val currentDiff = TimeUnit.MILLISECONDS.toSeconds(updater.elapsedMillis() - lastStoredTime)
            lastStoredTime = updater.elapsedMillis()

            if (currentDiff > 0) {
                scope.launch {
                    // Creates and registers the shared UserActivityManager when none exists yet.
                    val manager = UserActivityManager.instance
                        ?: UserActivityManager().also { UserActivityManager.instance = it }
                    val today = Day.DayUtils.today()
                    manager.recordActivity(today, "add_book_playing_time", AddBookPlayingTimeAction(manager, today, currentDiff)::invoke)
                }
            }
        }
    }

    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            // A transient loss pauses and marks the player for resume. A permanent loss only
            // pauses. Gain resumes only after a transient pause. Other changes, such as a can-duck
            // loss, take no action.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                if (player.isPlaying) {
                    player.pause()
                    resumeOnFocusGain = true
                }
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                if (player.isPlaying) {
                    player.pause()
                }
            }
            AudioManager.AUDIOFOCUS_GAIN -> {
                if (resumeOnFocusGain) {
                    player.play()
                    resumeOnFocusGain = false
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        audioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The player is built once per service instance, so the listener is attached only once.
        if (builtPlayer == null) {
            builtPlayer = ExoPlayer.Builder(this)
                .setMediaSourceFactory(playerFactory)
                .build()
                .apply {
                    addListener(playerListener)
                }
        }
        val player = builtPlayer!!
        this.player = player
        // The session and notification provider are set up once. The provider posts on the same
        // channel with the fixed id.
        if (session == null) {
            session = MediaSession.Builder(this, player)
                .setCallback(this)
                .build()
            createNotificationChannel()
            setMediaNotificationProvider(
                DefaultMediaNotificationProvider.Builder(this)
                    .setChannelId(CHANNEL_ID)
                    .setNotificationIdProvider { NOTIFICATION_ID }
                    .build()
            )
        }
        mediaSession = session!!
        mediaSession.setCustomLayout(customLayout)
    }

    override fun onDestroy() {
        // The loops are cancelled first, and then the position is stored while the player and
        // session still exist, since storing reads both.
        metadataJob?.cancel()
        storeJob?.cancel()

        storePlayPosition()

        mediaSession.run {
            // Inside run, `player` is the session's player, the same ExoPlayer built in onCreate.
            // It is released before the session.
            player.release()
            release()
        }
        builtPlayer = null
        session = null

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioFocusRequest?.let {
                audioManager?.abandonAudioFocusRequest(it)
            }
        } else {
            @Suppress("DEPRECATION")
            audioManager?.abandonAudioFocus(this)
        }

        notificationManager().cancel(NOTIFICATION_ID)

        scope.cancel()

        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // After a task removal, each start command refreshes the session activity, so it points at
        // the current position.
        if (taskRemoved) {
            val b = book
            val pb = createPlaybackInfo()
            if (b != null && pb != null) {
                session?.setSessionActivity(createPlaybackPendingIntent(b, pb))
            }
        }
        return START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)

        taskRemoved = true

        book?.let { b ->
            createPlaybackInfo()?.let { pb ->
                session?.setSessionActivity(createPlaybackPendingIntent(b, pb))
            }
        }

        // With no visible notification the player is stopped, so wasPlaying below reads false and
        // every open reading log is closed.
        if (NotificationHelper.findActiveNotification(this, NOTIFICATION_ID) == null) {
            // With no visible notification the player is stopped, so wasPlaying below reads false
            // and every open reading log is closed.
            player.stop()
        }

        val wasPlaying = player.isPlaying
        scope.launch {
            // If playback continues, only this book's reading log is closed. Otherwise all reading
            // logs are closed.
            if (wasPlaying) {
                book?.let { b ->
                    ReaderRepositoryImpl.getInstance().closeReadingLog(b.id)
                }
            } else {
                ReaderRepositoryImpl.getInstance().closeAllReadingLogs()
            }
        }
        // The service stays alive only while playback is actually in progress: not idle or ended,
        // with items loaded and playWhenReady set. Otherwise it drops its notification and stops
        // itself.
        if (player.playbackState != Player.STATE_IDLE &&
            player.playbackState != Player.STATE_ENDED &&
            player.mediaItemCount != 0 &&
            player.playWhenReady
        ) return

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            @Suppress("DEPRECATION")
            stopForeground(true)
        }
        stopSelf()
    }
}
