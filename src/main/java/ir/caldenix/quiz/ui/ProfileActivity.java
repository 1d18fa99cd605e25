/*
 * Hosts a profile screen and offers a standalone profile dialog. start puts a quiz id and a
 * leaderboard into the intent. onNewIntent copies them into the arguments of a new
 * ProfileFragment. showProfileDialog fills a dialog with the profile's name and avatar, plus an
 * optional description taken from remote strings carried in a feature flag.
 */
package ir.caldenix.quiz.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.flagsmith.Flag;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.ui2.FragmentHostActivity;
import app.feature.FeatureFlags;
import app.remoteconfig.AppStrings;
import db.ErrorLogger;
import ir.caldenix.R;
import app.settings.AppSettings;
import ir.caldenix.quiz.ui.view.AvatarView;
import model.Profile;
import html.HtmlFormatter;
import util.JsonMapper;

public class ProfileActivity extends FragmentHostActivity {

	public static void start(Context context, String quizId, Leaderboard type) {
		// The leaderboard is read back in onNewIntent as a serializable extra under the same key.
		context.startActivity(new Intent(context, ProfileActivity.class).putExtra("caldenix_id", quizId).putExtra("leaderboard", type));
	}

	public static void showProfileDialog(Context context, Profile profile) {
		MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(context);
		dialog.setView(R.layout.dialog_profile);
		dialog.setCancelable(true);
		// The views are looked up only after show(), because the dialog inflates its layout when
		// it is shown.
		AlertDialog alertDialog = dialog.show();
		// the remote strings come as JSON in the flag's state value
		AppStrings strings = null;
		// A missing flag, a null value or bad JSON leaves strings null. Parse errors are logged,
		// not thrown, so the dialog still shows the name and avatar.
		Flag flag = FeatureFlags.Holder.getInstance().getFlag("app_strings");
		if (flag != null) {
			String stateValue = flag.getStateValue();
			if (stateValue != null) {
				try {
					strings = (AppStrings) JsonMapper.INSTANCE.parse(AppStrings.class, stateValue);
				} catch (Throwable e) {
					ErrorLogger.log(e);
				}
			}
		}
		((TextView) alertDialog.findViewById(R.id.nameView)).setText(profile.getName());
		AvatarLoader.bind((AvatarView) alertDialog.findViewById(R.id.avatarView), profile.getAvatar(), profile.getAvatarStyle());
		// Without a remote description, the description view keeps its layout content.
		if (strings != null && strings.profileDescription != null) {
			((TextView) alertDialog.findViewById(R.id.descriptionView)).setText(HtmlFormatter.format(strings.profileDescription, null));
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies the stored night mode preference, with 2 used when it has never been set.
		getDelegate().setLocalNightMode(AppSettings.Holder.get().preferences.getInt("quiz_night_mode", 2));
		// On recreation the fragment manager restores the existing fragment, so one is added only
		// on a first start or when none came back.
		if (savedInstanceState == null || getCurrentFragment() == null) {
			onNewIntent(getIntent());
		}
	}

	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Each delivered intent builds a fresh ProfileFragment from its own extras.
		String quizId = intent.getStringExtra("caldenix_id");
		Leaderboard type = (Leaderboard) intent.getSerializableExtra("leaderboard");
		Fragment f = new ProfileFragment();
		Bundle args = new Bundle();
		args.putString("caldenix_id", quizId);
		args.putSerializable("leaderboard", type);
		f.setArguments(args);
		addFragment(f, null, true);
	}
}
