package ir.caldenix.quiz.ui;

/**
 * A sound for QuizUpActivity.playVoice: voiceType 1 is the background music, 2 a voice and 3 an
 * effect; voiceId is the raw resource and volume is given to both channels.
 */
public final class VoiceData {
	public final int voiceType;
	public final int voiceId;
	public final float volume;

	public VoiceData(int voiceType, int voiceId, float volume) {
		this.voiceType = voiceType;
		this.voiceId = voiceId;
		this.volume = volume;
	}
}
