/*
 * Runs a quiz session screen. onCreate starts on a loading fragment, observes the quiz view
 * model's state, events and results, and then swaps in quiz, summary or match-result fragments
 * through the show methods. The screen keeps three media players, chosen by voice type: background
 * music, voice and sound effects. Each player is released when stopped. The activity also follows
 * night mode changes from the event bus and feature flag changes. When the quiz_ads flag is on, it
 * parses the flag's ads config and downloads the lobby ad. onDestroy undoes each registration made
 * in onCreate.
 */
package ir.caldenix.quiz.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.flagsmith.Flag;

import app.ui2.FragmentHostActivity;
import app.feature.FeatureFlags;
import config.FeatureTracker;
import configdata.QuizAds;
import db.ErrorLogger;
import app.settings.AppSettings;
import ir.caldenix.data.ResourceDownloader;
import ir.caldenix.quiz.data.QuizRepository;
import model.MatchData;
import storage.AdStorage;
import streak.EventObserver;
import app.useractivity.periodic.ProgressTracker;
import app.task2.AsyncTask2;
import util.JsonMapper;
import util.SharedFile;
import viewmodel.QuizViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuizUpActivity extends FragmentHostActivity implements FeatureFlags.FeatureFlagListener {

	public QuizViewModel quizViewModel;
	public ProgressTracker adsViewModel;
	/**
	 * Identifies the track in backgroundPlayer, so a repeat request for the same VoiceData does
	 * not restart it.
	 */
	public VoiceData currentMusic;
	public MediaPlayer backgroundPlayer;
	public MediaPlayer voicePlayer;
	public MediaPlayer sfxPlayer;
	/**
	 * The same subscriber instance must be used for register and unregister. MAIN mode delivers
	 * the event on the main thread, where changing the delegate's night mode is allowed.
	 */
	public final Object eventListener = new Object() {
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onMessageEvent(AppSettings.NightModeEvent event) {
			getDelegate().setLocalNightMode(event.nightMode);
		}
	};

	/**
	 * Cancelable background load that returns whatever the quiz repository fetches for the id.
	 */
	public static final class QuizTask extends AsyncTask2<Void, Void, Object> {
		public final String quizId;

		public QuizTask(String quizId) {
			this.quizId = quizId;
		}

		@Override
		public final boolean isCancelable() {
			return true;
		}

		@Override
		public final Object doInBackground(Void[] objects) {
			return QuizRepository.Holder.INSTANCE.fetch(quizId);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Passing null stops the fragment manager from restoring saved fragments, and the stack is
		// rebuilt below from the loading fragment.
		super.onCreate(null);
		getDelegate().setLocalNightMode(AppSettings.Holder.get().preferences.getInt("quiz_night_mode", 2));
		quizViewModel = new ViewModelProvider(this).get(QuizViewModel.class);
		FeatureFlags config = FeatureFlags.Holder.getInstance();
		Flag f = config.getFlag("streak");
		if (f != null && f.isEnabled()) {
			// Only created when the streak flag is on. onTimeSpent does nothing otherwise.
			adsViewModel = new ViewModelProvider(this).get(ProgressTracker.class);
		}
		// Clears any fragments so the session always starts from the loading screen.
		popAllFragments();
		if (!(getCurrentFragment() instanceof LoadingFragment)) {
			addFragment(new LoadingFragment(), null, false);
		}
		quizViewModel.state.observe(this, new StateObserver(this, 1));
		quizViewModel.events.observe(this, new EventObserver(this, 3));
		quizViewModel.results.observe(this, new ResultObserver(this, 1));
		// The quiz feature is marked as no longer new only on a first creation, not on recreation.
		if (savedInstanceState == null) {
			FeatureTracker.get("quiz").isNew = false;
		}
		EventBus.getDefault().register(eventListener);
		// Runs on the flags executor, so marking the trait never blocks the main thread.
		config.getExecutor().submit(() -> config.markTraitSeen("feature_quiz_seen"));
		config.registerObserver(this);
		Flag adsFlag = config.getFlag("quiz_ads");
		if (adsFlag != null && adsFlag.isEnabled()) {
			loadAds();
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Only the music is released here. Voice and effects are already stopped in onPause, which
		// runs before destroy.
		stopVoice(1);
		EventBus.getDefault().unregister(eventListener);
		FeatureFlags.Holder.getInstance().unregisterObserver(this);
		// A configuration change (the night mode set in onCreate recreates the screen) keeps the
		// view model, and its match connection, for the new activity.
		if (!isChangingConfigurations()) {
			quizViewModel.release();
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		if (backgroundPlayer != null) {
			// Pausing keeps the playback position, so onResume continues the same track.
			backgroundPlayer.pause();
		}
		stopVoice(2);
		stopVoice(3);
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (backgroundPlayer != null) {
			backgroundPlayer.start();
		}
	}

	@Override
	public final void onTimeSpent(long delta) {
		ProgressTracker viewModel = adsViewModel;
		if (viewModel != null) {
			viewModel.addStudyTime(TimeUnit.MILLISECONDS.toSeconds(delta));
		}
	}

	public final void showQuizFragment() {
		// Avoids stacking a second quiz fragment; the screen stays on while the quiz runs.
		if (!(getCurrentFragment() instanceof QuizFragment)) {
			addFragment(new QuizFragment(), null, false);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	public final void showSummaryScreen(boolean after) {
		// The whole stack is popped so the summary replaces every earlier screen.
		popAllFragments();
		if (!(getCurrentFragment() instanceof SummaryFragment)) {
			// continueQuiz is a static field, so it must be set before the fragment is added for
			// the fragment to see the value.
			SummaryFragment.continueQuiz = after;
			addFragment(new SummaryFragment(), null, false);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	public final void showMatchResult(MatchData data) {
		Fragment f = getCurrentFragment();
		if (!(f instanceof MatchResultFragment)) {
			Bundle args = new Bundle();
			args.putSerializable("match_data", data);
			MatchResultFragment fragment = new MatchResultFragment();
			fragment.setArguments(args);
			addFragment(fragment, null, true);
		}
	}

	public final void playVoice(VoiceData data) {
		// type 1 is the background music, the others follow the sound setting
		switch (data.voiceType) {
			case 1: {
				// The identity check means a different VoiceData object restarts the music even if
				// it holds the same sound. The same object already playing is left alone.
				if (AppSettings.Holder.get().preferences.getBoolean("quiz_background_music_enabled", true) && (backgroundPlayer == null || currentMusic != data)) {
					stopVoice(1);
					currentMusic = data;
					backgroundPlayer = MediaPlayer.create(this, data.voiceId);
					backgroundPlayer.setVolume(data.volume, data.volume);
					backgroundPlayer.start();
				}
			}
			break;
			case 2: {
				if (AppSettings.Holder.get().isSoundEnabled()) {
					stopVoice(2);
					voicePlayer = MediaPlayer.create(this, data.voiceId);
					voicePlayer.setVolume(data.volume, data.volume);
					voicePlayer.start();
				}
			}
			break;
			case 3: {
				if (AppSettings.Holder.get().isSoundEnabled()) {
					stopVoice(3);
					sfxPlayer = MediaPlayer.create(this, data.voiceId);
					sfxPlayer.setVolume(data.volume, data.volume);
					sfxPlayer.start();
				}
			}
			break;
		}
	}

	public final void stopVoice(int type) {
		// Each case stops, releases and nulls its player. An absent player or an unknown type does
		// nothing.
		switch (type) {
			case 1: {
				if (backgroundPlayer != null) {
					backgroundPlayer.stop();
					backgroundPlayer.release();
					backgroundPlayer = null;
					// Clearing the track lets a later playVoice with the same data start it again.
					currentMusic = null;
				}
			}
			break;
			case 2: {
				if (voicePlayer != null) {
					voicePlayer.stop();
					voicePlayer.release();
					voicePlayer = null;
				}
			}
			break;
			case 3: {
				if (sfxPlayer != null) {
					sfxPlayer.stop();
					sfxPlayer.release();
					sfxPlayer = null;
				}
			}
			break;
		}
	}

	public final void loadAds() {
		// the ads config comes as JSON in the flag's state value
		QuizAds ads = null;
		Flag f = FeatureFlags.Holder.getInstance().getFlag("quiz_ads");
		if (f != null) {
			String stateValue = f.getStateValue();
			if (stateValue != null) {
				try {
					ads = (QuizAds) JsonMapper.INSTANCE.parse(QuizAds.class, stateValue);
				} catch (Throwable e) {
					ErrorLogger.log(e);
				}
			}
		}
		// A missing flag or an unreadable config stops here with no download.
		if (ads == null) {
			return;
		}
		QuizAds.LobbyAd lobby = ads.lobby;
		if (lobby != null) {
			if (lobby.url != null && !lobby.url.isEmpty()) {
				// Ad files live under quiz/ads in the shared directory, and the folder is tidied
				// against the current lobby URL before the download.
				File dir = new File(SharedFile.getDirectory(this, null), "quiz" + File.separator + "ads");
				AdStorage.cleanup(dir, lobby.url);
				List<String> urls = new ArrayList<>();
				urls.add(lobby.url);
				// A new single-thread executor is made per call; shutdown lets the queued download
				// finish and then ends the thread without blocking.
				ExecutorService executor = Executors.newSingleThreadExecutor();
				executor.submit(new ResourceDownloader(urls, dir, true, 2));
				executor.shutdown();
			}
		}
	}

	/**
	 * Called through FeatureFlags.FeatureFlagListener. Reloads ads with the current flag value.
	 */
	@Override
	public final void onFlagsChanged() {
		// Each flag change parses the config again, so a lobby URL still present triggers another
		// cleanup and download.
		loadAds();
	}
}
