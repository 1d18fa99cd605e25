// Stand-in for com.konovalov.vad.webrtc.VadWebRTC (Android VAD WebRTC, served by no registry). Not the WebRTC GMM
// detector: a frame counts as speech when its RMS energy in dBFS is above the mode's threshold. As in the library,
// the answer only turns to speech after speechDurationMs of speech frames in a row, and back to silence after
// silenceDurationMs of silent frames in a row.
package com.konovalov.vad.webrtc;

import com.konovalov.vad.webrtc.config.FrameSize;
import com.konovalov.vad.webrtc.config.Mode;
import com.konovalov.vad.webrtc.config.SampleRate;

public class VadWebRTC {
    private final Mode mode;
    private final int frameSize;
    private final int speechFrames;
    private final int silenceFrames;
    private boolean speech;
    private int speechRun;
    private int silenceRun;
    private boolean closed;

    VadWebRTC(SampleRate sampleRate, FrameSize frameSize, Mode mode, int speechDurationMs, int silenceDurationMs) {
        this.mode = mode;
        this.frameSize = frameSize.getValue();
        double frameMs = this.frameSize * 1000.0 / sampleRate.getValue();
        this.speechFrames = Math.max(1, (int) Math.ceil(speechDurationMs / frameMs));
        this.silenceFrames = Math.max(1, (int) Math.ceil(silenceDurationMs / frameMs));
    }

    /** Whether the audio so far is speech, given the next frame of 16-bit samples. */
    public boolean isSpeech(short[] audio) {
        if (closed) {
            throw new IllegalStateException("VAD is closed");
        }
        if (frameIsSpeech(audio)) {
            speechRun++;
            silenceRun = 0;
            if (speechRun >= speechFrames) {
                speech = true;
            }
        } else {
            silenceRun++;
            speechRun = 0;
            if (silenceRun >= silenceFrames) {
                speech = false;
            }
        }
        return speech;
    }

    private boolean frameIsSpeech(short[] audio) {
        int n = Math.min(audio.length, frameSize);
        if (n == 0) {
            return false;
        }
        double sum = 0;
        for (int i = 0; i < n; i++) {
            double s = audio[i] / 32768.0;
            sum += s * s;
        }
        double rms = Math.sqrt(sum / n);
        if (rms <= 0) {
            return false;
        }
        return 20 * Math.log10(rms) > mode.getThresholdDb();
    }

    public void close() {
        closed = true;
    }
}
