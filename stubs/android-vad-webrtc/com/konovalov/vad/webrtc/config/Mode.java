// Stand-in for com.konovalov.vad.webrtc.config.Mode (Android VAD WebRTC, served by no registry). In this stand-in
// the mode sets the frame energy (dBFS) above which a frame counts as speech: the more aggressive, the higher.
package com.konovalov.vad.webrtc.config;

public enum Mode {
    NORMAL(-50.0), LOW_BITRATE(-45.0), AGGRESSIVE(-40.0), VERY_AGGRESSIVE(-35.0);

    private final double thresholdDb;

    Mode(double thresholdDb) {
        this.thresholdDb = thresholdDb;
    }

    public double getThresholdDb() {
        return thresholdDb;
    }
}
