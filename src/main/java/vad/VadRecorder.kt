/*
 * Records audio through Mp3Recorder in 480-sample frames and runs each encoded frame through a
 * WebRTC voice activity detector to decide when capture should end. prepare builds the detector
 * and starts both timers. encode moves a three-state machine from waiting for speech, to speech
 * heard, to ended. finish closes the detector and forces the ended state. Once ended, isCapturing
 * returns false even if the base recorder is still capturing.
 */
package vad

import android.content.Context
import android.os.SystemClock
import android.util.Log
import app.recording.Mp3Recorder
import com.konovalov.vad.webrtc.Vad
import com.konovalov.vad.webrtc.VadWebRTC
import com.konovalov.vad.webrtc.config.FrameSize
import com.konovalov.vad.webrtc.config.Mode
import com.konovalov.vad.webrtc.config.SampleRate

class VadRecorder constructor(
    context: Context,
    speechThreshold: Int
) : Mp3Recorder(context, FrameSize.FRAME_SIZE_480.value) {
    private var vad: VadWebRTC? = null
    private val speechBeginSilenceMs = 120
    private val speechMinDurationMs = 90
    private val noSpeechTimeoutMs = 3000
    private val endSilenceMs = 1200
    private val maxSpeechMs = 30000
    private var state = SpeechState.NOT_START_POINTED
    /**
     * Zero means the current run of frames is speech. Otherwise it holds the time the current
     * silent run began.
     */
    private var silenceStartMs: Long = 0
    private var speechStartMs: Long = 0

    constructor(context: Context) : this(context, 0)

    enum class SpeechState {
        NOT_START_POINTED,
        START_POINTED,
        END_POINTED
    }

    override fun finish(force: Boolean) {
        super.finish(force)

        vad?.close()
        vad = null

        state = SpeechState.END_POINTED
    }

    override fun prepare() {
        super.prepare()

        state = SpeechState.NOT_START_POINTED
        vad = Vad.builder()
            .setSampleRate(SampleRate.SAMPLE_RATE_16K)
            .setFrameSize(FrameSize.FRAME_SIZE_480)
            .setMode(Mode.VERY_AGGRESSIVE)
            .setSilenceDurationMs(speechBeginSilenceMs)
            .setSpeechDurationMs(speechMinDurationMs)
            .build()
        // Both timers start here, so the no-speech and max-speech limits are measured from
        // prepare.
        silenceStartMs = SystemClock.elapsedRealtime()
        speechStartMs = SystemClock.elapsedRealtime()
    }

    override fun isCapturing(): Boolean {
        return super.isCapturing() && state != SpeechState.END_POINTED
    }

    override fun encode(ss: ShortArray, len: Int) {
        super.encode(ss, len)

        vad?.let {
            val isSpeech = it.isSpeech(ss)
            if (isSpeech) {
                Log.d("LexAudioRecorder", "Speech detected")
                silenceStartMs = 0
            } else {
                Log.d("LexAudioRecorder", "Silence detected")
                // Only the first silent frame after speech records the time, so elapsed silence
                // covers the whole unbroken run.
                if (silenceStartMs == 0L) {
                    silenceStartMs = SystemClock.elapsedRealtime();

                }
            }

            when (state) {
                SpeechState.NOT_START_POINTED -> {
                    if (isSpeech) {
                        Log.d("LexAudioRecorder", "Beginning of speech")
                        state = SpeechState.START_POINTED
                        listener?.onBeginningOfSpeech()
                    } else {
                        // At 16 kHz a 480-sample frame is 30 ms, so the 3000 ms limit is reached
                        // after about 100 frames of silence since prepare.
                        val elapsed = SystemClock.elapsedRealtime() - silenceStartMs
                        if (elapsed >= noSpeechTimeoutMs) {
                            Log.d("LexAudioRecorder", "No speech timeout fired")
                            requestStop()
                        }
                    }
                }

                SpeechState.START_POINTED -> {
                    if (!isSpeech) {
                        val elapsed = SystemClock.elapsedRealtime() - silenceStartMs
                        // With endSilenceMs at 1200, about 40 silent 30 ms frames in a row after
                        // speech end the utterance, which makes isCapturing return false.
                        if (elapsed >= endSilenceMs) {
                            state = SpeechState.END_POINTED
                        }
                    } else {
                        val elapsed = SystemClock.elapsedRealtime() - speechStartMs
                        if (elapsed >= maxSpeechMs) {
                            Log.d("LexAudioRecorder", "Max speech timeout fired")
                            pause()
                        }
                    }
                }

                SpeechState.END_POINTED -> {

                }
            }
        }
    }
}
