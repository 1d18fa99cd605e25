// Stand-in for com.konovalov.vad.webrtc.config.SampleRate (Android VAD WebRTC, served by no registry).
package com.konovalov.vad.webrtc.config;

public enum SampleRate {
    SAMPLE_RATE_8K(8000), SAMPLE_RATE_16K(16000), SAMPLE_RATE_32K(32000), SAMPLE_RATE_48K(48000);

    private final int value;

    SampleRate(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
