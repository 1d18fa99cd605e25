/*
 * Click listener whose kind picks one of five actions on target: dismiss a word sheet, choose
 * Female in a gender sheet, dismiss a result dialog and run its callback, play a listen
 * challenge's TTS audio, or send a back press to the lesson activity.
 */
package app.listeners;

import android.view.View;

import app.account2.Gender;
import app.challenge.Audio;
import app.files.AudioPlayer;
import app.lesson.block.PracticeFragment;
import app.learn.ui.ListenTypeCompletePlayListener;
import app.profile.GenderSheet;
import challenge.ListenTypeComplete;
import ir.caldenix.content.learning.ui.challenge.ListenTypeCompleteChallengeView;
import ir.caldenix.glossary.ui.WordBottomSheet;
import practice.session.ResultDialogFragment;

public final class ClickDispatcher implements View.OnClickListener {
    // Selects which target the click acts on
    public final int kind;
    public final Object target;

    public ClickDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        // Each kind expects a matching target type, and a mismatch throws ClassCastException at
        // the cast.
        switch (this.kind) {
            case 0:
                WordBottomSheet wordBottomSheet = (WordBottomSheet) this.target;
                wordBottomSheet.dismiss();
                return;
            case 1:
                GenderSheet genderSheet = (GenderSheet) this.target;
                genderSheet.setGender(Gender.Female);
                return;
            case 2:
                ResultDialogFragment resultDialogFragment = (ResultDialogFragment) this.target;
                // dismiss() runs before the callback is invoked.
                resultDialogFragment.dismiss();
                resultDialogFragment.callback.invoke();
                return;
            case 3:
                ListenTypeCompleteChallengeView listenTypeCompleteChallengeView = (ListenTypeCompleteChallengeView) this.target;
                int i = ListenTypeCompleteChallengeView.UNSET;
                ListenTypeComplete listenTypeComplete = listenTypeCompleteChallengeView.challenge;
                // When no challenge is bound yet, the click does nothing.
                if (listenTypeComplete == null) {
                    return;
                }
                Audio tts = listenTypeComplete.getTts();
                // A challenge without TTS audio plays nothing.
                if (tts != null) {
                    ListenTypeCompletePlayListener playbackListener = new ListenTypeCompletePlayListener(listenTypeCompleteChallengeView);
                    AudioPlayer playerController = listenTypeCompleteChallengeView.playerController;
                    // The listener is attached to the view's player before play, so the view gets
                    // the playback events of this clip from the start.
                    playerController.setListener(playbackListener);
                    app.challenge.ChallengeAudio.play(tts, playerController);
                    return;
                }
                return;
            // Any kind other than 0 to 3, negatives included, lands here and expects a
            // PracticeFragment whose lesson activity handles the back press.
            default:
                ((PracticeFragment) this.target).requireLessonActivity().onBackPressed();
                return;
        }
    }
}
