package ir.caldenix.quiz.ui;

import androidx.lifecycle.Observer;

import viewmodel.QuizViewModel;

/**
 * Shows on QuizUpActivity the screen QuizViewModel.state asks for: the lobby while waiting, the
 * question while playing, the lobby with its play button once a match or the session is over.
 * The loading screen is already the first one.
 */
public final class StateObserver implements Observer<QuizViewModel.Screen> {
	public final QuizUpActivity activity;
	/** Which of the activity's observers this is (QuizUpActivity passes 1). */
	public final int kind;

	public StateObserver(QuizUpActivity activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public void onChanged(QuizViewModel.Screen screen) {
		switch (screen) {
			case WAITING:
				activity.showSummaryScreen(false);
				break;
			case PLAYING:
				activity.showQuizFragment();
				break;
			case FINISHED:
				activity.showSummaryScreen(true);
				break;
			default:
				break;
		}
	}
}
