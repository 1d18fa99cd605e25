package streak;

import androidx.lifecycle.Observer;

import ir.caldenix.quiz.ui.QuizUpActivity;
import ir.caldenix.quiz.ui.VoiceData;

/** Plays on QuizUpActivity the sounds QuizViewModel.events asks for. */
public final class EventObserver implements Observer<VoiceData> {
	public final QuizUpActivity activity;
	/** Which of the activity's observers this is (QuizUpActivity passes 3). */
	public final int kind;

	public EventObserver(QuizUpActivity activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public void onChanged(VoiceData data) {
		if (data != null) {
			activity.playVoice(data);
		}
	}
}
