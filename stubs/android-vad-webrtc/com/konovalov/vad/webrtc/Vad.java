// Stand-in for com.konovalov.vad.webrtc.Vad (Android VAD WebRTC, served by no registry): the builder of a detector.
package com.konovalov.vad.webrtc;

import com.konovalov.vad.webrtc.config.FrameSize;
import com.konovalov.vad.webrtc.config.Mode;
import com.konovalov.vad.webrtc.config.SampleRate;

public final class Vad {
    private Vad() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private SampleRate sampleRate = SampleRate.SAMPLE_RATE_16K;
        private FrameSize frameSize = FrameSize.FRAME_SIZE_320;
        private Mode mode = Mode.VERY_AGGRESSIVE;
        private int silenceDurationMs = 0;
        private int speechDurationMs = 0;

        public Builder setSampleRate(SampleRate sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public Builder setFrameSize(FrameSize frameSize) {
            this.frameSize = frameSize;
            return this;
        }

        public Builder setMode(Mode mode) {
            this.mode = mode;
            return this;
        }

        public Builder setSilenceDurationMs(int silenceDurationMs) {
            this.silenceDurationMs = silenceDurationMs;
            return this;
        }

        public Builder setSpeechDurationMs(int speechDurationMs) {
            this.speechDurationMs = speechDurationMs;
            return this;
        }

        /**
         * This build() accepts any frame size with any sample rate, while the library's detector
         * rejects a size that is not 10, 20 or 30 ms at the chosen rate.
         */
        public VadWebRTC build() {
            return new VadWebRTC(sampleRate, frameSize, mode, speechDurationMs, silenceDurationMs);
        }
    }
}
