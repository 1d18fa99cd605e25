/*
 * Runs one of four deferred actions picked by the int kind fixed at construction, casting the
 * shared target to the type that kind expects. A kind paired with a target of another type throws
 * ClassCastException when run.
 */
package app.playback;

import android.util.Log;

import androidx.activity.ComponentActivity;

import io.sentry.android.core.AppLifecycleIntegration;

import ir.caldenix.content.learning.ui.challenge.SpeakChallengeView;

import app.callbacks.PlaybackController;
import app.tasks4.SyncRunnable;

public final class ActionRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public ActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
        case 0: {
            ChapterFragment player = (ChapterFragment) target;
            try {
                player.mediaController = (PlaybackController) player.controllerSetup.get();
                // The SyncRunnable is queued only after mediaController has been assigned, so it
                // runs with the new controller in place.
                player.activity.runOnUiThread(new SyncRunnable(player, 3));
            } catch (Exception exception) {
                if (exception instanceof InterruptedException) {
                    // Catching InterruptedException clears the thread's interrupt flag, so setting
                    // it again keeps the interruption visible to the caller.
                    Thread.currentThread().interrupt();
                }
                Log.e("ActionRunnable", "Controller setup failed", exception);
            }
            break;
        }
        case 1: {
            ComponentActivity.e_2 activity = (ComponentActivity.e_2) target;
            Runnable runnable = activity.d;
            if (runnable != null) {
                runnable.run();
                // Clearing d after the call means a second run of kind 1 finds null and does
                // nothing.
                activity.d = null;
            }
            break;
        }
        case 2: {
            SpeakChallengeView view = (SpeakChallengeView) target;
            view.releaseRecognizer();
            break;
        }
        default: {
            // Every kind other than 0, 1 and 2 lands here, so the target must then be an
            // AppLifecycleIntegration.
            AppLifecycleIntegration target = (AppLifecycleIntegration) this.target;
            target.b();
            break;
        }
        }
    }
}
