// Stand-in for com.konovalov.vad.webrtc.config.FrameSize (Android VAD WebRTC, served by no registry): samples per frame.
package com.konovalov.vad.webrtc.config;

public enum FrameSize {
    FRAME_SIZE_80(80), FRAME_SIZE_160(160), FRAME_SIZE_240(240), FRAME_SIZE_320(320),
    FRAME_SIZE_480(480), FRAME_SIZE_640(640), FRAME_SIZE_960(960), FRAME_SIZE_1440(1440);

    private final int value;

    FrameSize(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
