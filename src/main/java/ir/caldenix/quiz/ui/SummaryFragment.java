/*
 * Fills the lobby from the activity-scoped QuizViewModel: the player's name, the online user count
 * from info and the current message. Each of these is kept in step by an observer tied to the view
 * lifecycle. The static continueQuiz is read once, when the view is created, and decides whether
 * the play button is shown at all. A tap on the button hides it and calls viewModel.play().
 */
package ir.caldenix.quiz.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import ir.caldenix.R;
import viewmodel.QuizViewModel;

/**
 * The lobby: the player, the players online and, once a match is over or the session closed
 * (continueQuiz), the button that joins the lobby again.
 */
public class SummaryFragment extends Fragment {
	/** Set by QuizUpActivity before the fragment is created. */
	public static boolean continueQuiz;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_quiz_summary, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		TextView nameView = view.findViewById(R.id.nameView);
		TextView onlineView = view.findViewById(R.id.onlineView);
		TextView messageView = view.findViewById(R.id.messageView);
		Button playButton = view.findViewById(R.id.playButton);
		QuizViewModel viewModel = new ViewModelProvider(requireActivity()).get(QuizViewModel.class);
		viewModel.player.observe(getViewLifecycleOwner(), player -> {
			if (player != null) {
				nameView.setText(player.getName());
			}
		});
		viewModel.info.observe(getViewLifecycleOwner(), info -> {
			if (info != null) {
				onlineView.setText(getString(R.string.quiz_online_users, info.getOnlineUsers()));
			}
		});
		// Unlike the other two observers, this one passes a null message straight to setText,
		// which leaves the text view empty.
		viewModel.message.observe(getViewLifecycleOwner(), messageView::setText);
		// Because the flag is static, only its value at view creation counts; changing it later
		// does not affect a view that already exists.
		if (continueQuiz) {
			playButton.setOnClickListener(v -> {
				// The button is hidden before play() runs, so a second tap on this view cannot
				// call it again.
				playButton.setVisibility(View.GONE);
				viewModel.play();
			});
		} else {
			playButton.setVisibility(View.GONE);
		}
	}
}
