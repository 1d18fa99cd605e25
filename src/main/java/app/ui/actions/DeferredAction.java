/*
 * Packages one of two deferred jobs as a Runnable, chosen by which constructor is used. One plays
 * a word's pronunciation on a flashcard; the other configures the app's notification delegate and
 * completes a task. The fields hold untyped values that run casts back according to actionType, so
 * each constructor must store the types its branch expects.
 */
package app.ui.actions;

import compat.NotificationDelegateApi;
import dictionary.WordEntry;
import app.files.AudioPlayer;
import app.files.FileLoader;
import app.listeners.LambdaDispatcher;
import messaging.NotificationDelegates;
import messaging.NotificationPrefs;
import app.routing.StorageDirs;
import com.google.android.gms.tasks.TaskCompletionSource;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;

import io.sentry.android.core.SentryLogcatAdapter;

import ir.caldenix.glossary.ui.view.FlashcardView;

import java.io.File;

public final class DeferredAction implements Runnable {
    // 0 plays a pronunciation on a flashcard, 1 configures the notification delegate.
    public final int actionType;
    /**
     * A WordEntry.Pronunciation for type 0, a TaskCompletionSource for type 1.
     */
    public final Object payload;
    /**
     * The FlashcardView for type 0, the Context for type 1.
     */
    public final Object target;
    /**
     * Passed to FileLoader.load for type 0; for type 1 it selects enabling the delegate over
     * clearing it.
     */
    public final boolean enabled;

    public DeferredAction(Context context, boolean enabled, TaskCompletionSource completion) {
        this.actionType = 1;
        this.target = context;
        this.enabled = enabled;
        this.payload = completion;
    }

    @Override
    public final void run() {
        switch (this.actionType) {
            case 0:
                Context context = ((FlashcardView) this.target).getContext();
                WordEntry.Pronunciation pronunciation = (WordEntry.Pronunciation) this.payload;
                String audioUrl = pronunciation.audioUrl();
                // Audio is loaded into the words directory under the view's external files dir,
                // with a LambdaDispatcher on the view as the last argument. audioRequested is set
                // once the load call returns.
                File audioDir = StorageDirs.externalFilesDir(((FlashcardView) this.target).getContext(), StorageDirs.wordsPath);
                FlashcardView flashcardView = (FlashcardView) this.target;
                LambdaDispatcher lambdaDispatcher = new LambdaDispatcher(flashcardView, 1);
                AudioPlayer audioPlayer = FlashcardView.audioPlayer;
                FileLoader.load(audioPlayer, context, audioUrl, audioDir, this.enabled, lambdaDispatcher);
                flashcardView.audioRequested = true;
                break;
            default:
                Context appContext = (Context) this.target;
                boolean proxyEnabled = this.enabled;
                TaskCompletionSource completion = (TaskCompletionSource) this.payload;
                try {
                    try {
                        // Changes are made only when the calling uid matches the app's own uid;
                        // otherwise the mismatch is logged and the task still completes.
                        if (Binder.getCallingUid() != appContext.getApplicationInfo().uid) {
                            SentryLogcatAdapter.b("FirebaseMessaging", "error configuring notification delegate for package " + appContext.getPackageName());
                        } else {
                            // Records that the delegate was configured before touching the
                            // NotificationManager.
                            SharedPreferences.Editor editor = NotificationPrefs.get(appContext).edit();
                            editor.putBoolean("proxy_notification_initialized", true);
                            editor.apply();
                            NotificationManager notificationManager = appContext.getSystemService(NotificationManager.class);
                            if (proxyEnabled) {
                                NotificationDelegateApi.enableDelegate(notificationManager);
                            } else if ("com.google.android.gms".equals(notificationManager.getNotificationDelegate())) {
                                NotificationDelegates.clearDelegate(notificationManager);
                            }
                        }
                    } catch (Throwable error) {
                        // The task is completed on failure too, so waiters are released before the
                        // error is rethrown.
                        completion.setResult(null);
                        throw error;
                    }
                    completion.setResult(null);
                    break;
                } catch (Throwable thrown) {
                    // Rethrows through sneakyThrow so checked throwables escape run, which
                    // declares none.
                    throw sneakyThrow(thrown);
                }
        }
    }

    public DeferredAction(FlashcardView flashcardView, WordEntry.Pronunciation pronunciation, boolean enabled) {
        this.actionType = 0;
        this.target = flashcardView;
        this.payload = pronunciation;
        this.enabled = enabled;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler accepts any
        // throwable. The return type exists only so callers can write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
