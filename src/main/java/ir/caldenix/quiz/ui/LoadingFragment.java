/*
 * Inflates the loading layout and, once the view exists, shows in its text view each message the
 * QuizViewModel publishes. The view model is taken from requireActivity(), so it is the same
 * instance the lobby and question screens of this activity get.
 */
package ir.caldenix.quiz.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import ir.caldenix.R;
import viewmodel.QuizViewModel;

/** The first quiz screen, shown while the match connection opens. */
public class LoadingFragment extends Fragment {

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_quiz_loading, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		TextView messageView = view.findViewById(R.id.messageView);
		QuizViewModel viewModel = new ViewModelProvider(requireActivity()).get(QuizViewModel.class);
		// Observing with the view lifecycle owner stops updates once the view is destroyed, so the
		// captured messageView is never written after that.
		viewModel.message.observe(getViewLifecycleOwner(), message -> {
			// A null message leaves the previous text on screen instead of clearing it.
			if (message != null) {
				messageView.setText(message);
			}
		});
	}
}
