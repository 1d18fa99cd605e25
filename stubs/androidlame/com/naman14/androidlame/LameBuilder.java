// Stand-in for com.naman14.androidlame.LameBuilder (AndroidLame, served by no registry): the encoder settings
// the app sets (input/output sample rate, output channels).
package com.naman14.androidlame;

public class LameBuilder {
    int inSampleRate = 44100;
    int outSampleRate = 0;
    int outChannel = 2;

    public LameBuilder setInSampleRate(int inSampleRate) {
        this.inSampleRate = inSampleRate;
        return this;
    }

    public LameBuilder setOutSampleRate(int outSampleRate) {
        this.outSampleRate = outSampleRate;
        return this;
    }

    public LameBuilder setOutChannels(int outChannel) {
        this.outChannel = outChannel;
        return this;
    }
}
