/*
 * Fills the profile page from its arguments. The name view gets the "caldenix_id" string, and the
 * leaderboard view gets a label for the Leaderboard enum passed as "leaderboard".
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

import ir.caldenix.R;

/** A quiz player's profile page (arguments "caldenix_id" and "leaderboard", set by ProfileActivity). */
public class ProfileFragment extends Fragment {

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_quiz_profile, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		((TextView) view.findViewById(R.id.nameView)).setText(requireArguments().getString("caldenix_id"));
		// The enum comes back as a Serializable. Without that argument the value is null, and the
		// leaderboard view keeps the text it was inflated with.
		Leaderboard type = (Leaderboard) requireArguments().getSerializable("leaderboard");
		// Any value other than WEEKLY, which with the enum as it stands means ALL_TIME, gets the
		// all-time label.
		if (type != null) {
			((TextView) view.findViewById(R.id.leaderboardView)).setText(type == Leaderboard.WEEKLY ? R.string.quiz_leaderboard_weekly : R.string.quiz_leaderboard_all_time);
		}
	}
}
