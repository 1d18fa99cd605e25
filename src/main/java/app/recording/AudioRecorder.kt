/*
 * Captures microphone PCM through an AudioRecord, tracks a smoothed loudness level and reports
 * events to a RecognitionListener2 by posting them to the main looper. start() takes the lock,
 * clears the stopped and paused flags and opens the recorder via startRecording(), which calls
 * prepare() once capture begins; it then launches a worker thread with a chunkSamples-long buffer.
 * pause() and requestStop() only raise atomic flags, while releaseRecorder() tears the recorder
 * down and clears the thread reference that isRunning() checks.
 */
package app.recording

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import logging.AppLog
import app.tasks3.TaskRunnable
import java.io.IOException
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.sqrt

@Suppress("MemberVisibilityCanBePrivate")
open class AudioRecorder constructor(
        val context: Context,
        val sampleRate: Int,
        val channelConfig: Int,
        val audioFormat: Int,
        val chunkSamples: Int
    ) {

    var recorder: AudioRecord? = null

    /**
     * AudioRecord.getMinBufferSize returns a negative error code for unsupported parameters, and
     * in that case max() falls back to chunkSamples.
     */
    val bufferSize = max(
            chunkSamples,
            AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat)
    )
    /**
     * How often position notifications are sent, in PCM frames.
     */
    val notificationPeriod = 50

    /**
     * The decibel computation smooths from this value, and prepare() resets it to INITIAL_LEVEL so
     * each session starts fresh.
     */
    var smoothedLevel: Double = INITIAL_LEVEL.toDouble()
    var sampleCount: Int = 0
    var sumOfSquares: Double = 0.0

    val lock = Any()
    var recordingThread: Thread? = null
    var listener: RecognitionListener2? = null
    val mainHandler = Handler(Looper.getMainLooper())

    val stopped = AtomicBoolean()
    val paused = AtomicBoolean()

    @Throws(IOException::class)
    open fun finish(deleteOutput: Boolean) {
        mainHandler.post { listener?.onEndOfSpeech() }
    }
    @Throws(IOException::class)
    open fun prepare() {
        smoothedLevel = INITIAL_LEVEL.toDouble()
        mainHandler.post { listener?.onReadyForSpeech() }
    }

    @SuppressLint("MissingPermission")
    fun startRecording() {
        try {
            (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
                .requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            val recorder = AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, bufferSize)
            this@AudioRecorder.recorder = recorder
            recorder.setRecordPositionUpdateListener(LevelListener())
            // With 50 frames at 16000 Hz, the level listener fires about every 3.125 ms while
            // recording.
            recorder.positionNotificationPeriod = notificationPeriod
            // An AudioRecord that failed to initialize is not usable; throwing here routes it into
            // the catch, which releases it, reports onError and leaves recorder null.
            if (recorder.state != AudioRecord.STATE_INITIALIZED) {
                throw IllegalStateException("Failed to initialize AudioRecord (please check Microphone permission)")
            }

            this@AudioRecorder.recorder?.startRecording()
            prepare()
        } catch (e: IllegalStateException) {
            releaseRecorder()
            mainHandler.post { listener?.onError(e) }
        } catch (e: IOException) {
            releaseRecorder()
            mainHandler.post { listener?.onError(e) }
        }

    }

    /**
     * Prefers the live recorder's count; without one it maps the configured mask, so
     * CHANNEL_IN_MONO gives 1, CHANNEL_IN_STEREO or the FRONT|BACK mask gives 2, and anything else
     * throws.
     */
    fun getChannelCount(): Int = recorder?.channelCount ?: when (channelConfig) {
        AudioFormat.CHANNEL_INVALID ->
            throw IllegalArgumentException("Invalid channel configuration.")
        AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.CHANNEL_IN_MONO -> 1
        AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.CHANNEL_IN_STEREO,
        AudioFormat.CHANNEL_IN_FRONT or AudioFormat.CHANNEL_IN_BACK -> 2
        else -> throw IllegalArgumentException("Invalid channel configuration.")
    }

    open fun isCapturing(): Boolean =
        !paused.get() && !stopped.get()

    fun start() {
        synchronized(lock) {
            if (!isRunning()) {
                stopped.set(false)
                paused.set(false)
                startRecording()
                // startRecording() leaves recorder null after any caught failure, so no worker
                // thread is created then.
                if (recorder == null) return
                val samples = ShortArray(chunkSamples)
                recordingThread = Thread(TaskRunnable(2, this as Mp3Recorder, samples))
                recordingThread!!.start()
            }
        }
    }

    fun pause() {
        synchronized(lock) {
            // Only sets a flag; the recorder and thread stay in place, so isRunning() remains
            // true.
            if (isRunning()) {
                paused.set(true)
            }
        }
    }

    fun requestStop() {
        synchronized(lock) {
            if (isRunning()) {
                stopped.set(true)
            }
        }
    }

    /**
     * Running means a worker thread reference exists, and only releaseRecorder() clears it; the
     * nested synchronized calls from start() and the other methods work because JVM monitors are
     * reentrant.
     */
    fun isRunning(): Boolean {
        synchronized(lock) {
            return recordingThread != null
        }
    }

    /**
     * Stops and releases the recorder and abandons audio focus, if recording is running or a
     * recorder exists.
     */
    fun releaseRecorder() {
        synchronized(lock) {
            if (isRunning() || recorder != null) {
                // AudioRecord.stop() throws IllegalStateException on an uninitialized recorder, so
                // it is called only when the state check passes; release() runs either way.
                if (recorder?.state == AudioRecord.STATE_INITIALIZED) recorder?.stop()
                recorder?.release()
                recorder = null
                recordingThread = null
                (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
                    .abandonAudioFocus(null)
            }
        }
    }


    companion object {

        /**
         * The value the smoothed level starts from.
         */
        const val INITIAL_LEVEL = 0


        /**
         * Converts the first `sampleCount` samples of the buffer into bytes in native byte order.
         *
         * @param audioData The sample buffer from which to retrieve the specified number of samples.
         * Must be at least as long as `sampleCount`.
         * @param sampleCount The number of samples to convert.
         * @return An array of length `sampleCount * 2`
         * @throws IllegalArgumentException Thrown if `audioData` is shorter than `sampleCount`.
         */
        @JvmStatic
        fun shortsToBytes(
            audioData: ShortArray,
            sampleCount: Int
        ): ByteArray {
            // For example, sample 0x1234 becomes bytes 0x34, 0x12 on a little-endian device and
            // 0x12, 0x34 on a big-endian one; each short yields exactly two bytes.
            require(audioData.size >= sampleCount) { "Sample buffer length must be at least as long as numSamples" }

            val resultByteArray = ByteArray(sampleCount * 2)
            for (i in 0 until sampleCount) {
                if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
                    resultByteArray[i * 2 + 0] = (audioData[i].toInt() and 0xff).toByte()
                    resultByteArray[i * 2 + 1] = (audioData[i].toInt() shr 8 and 0xff).toByte()
                } else {
                    resultByteArray[i * 2 + 0] = (audioData[i].toInt() shr 8 and 0xff).toByte()
                    resultByteArray[i * 2 + 1] = (audioData[i].toInt() and 0xff).toByte()
                }
            }

            return resultByteArray
        }
    }

    inner class LevelListener : AudioRecord.OnRecordPositionUpdateListener {
        /**
         * Alpha parameter for exponential moving average.
         */
        private val alpha = 0.5

        override fun onPeriodicNotification(recorder: AudioRecord) {
            // Returning early when no samples have accumulated avoids dividing by zero and keeps
            // the previous level.
            if (sampleCount <= 0) {
                return
            }

            // Exponential moving average of the RMS
            smoothedLevel = sqrt(sumOfSquares / sampleCount) * alpha + smoothedLevel * (1 - alpha)
            // Scaled level in decibels
            val level = 10 * log10(smoothedLevel * 0.0044)
            // Example: a sumOfSquares of 4,000,000 over 100 samples gives an RMS of 200; from a
            // smoothed level of 0 the average becomes 100, and 10 * log10(100 * 0.0044) reports
            // about -3.57 dB. The counters are then cleared for the next period.
            sumOfSquares = 0.0
            sampleCount = 0
            mainHandler.post { listener?.onRmsChanged(level.toFloat()) }
            AppLog.log("c", "Rms Changed: ${level.toFloat()}")

        }

        override fun onMarkerReached(recorder: AudioRecord) {
            // not used
        }
    }
}
