/*
 * Runs one of four deferred actions chosen by kind, with a target and an argument cast to the
 * types that kind expects. Kind 0 seeks the fragment's audio to a media clip and starts playback.
 * Kind 1 passes the value of getShutdownTimeoutMillis to a(). Kind 2 may close v and then
 * unregisters lifecycle callbacks. Any other kind cancels a load task while its answer is still
 * pending.
 */
package app.playback;

import android.app.Application;

import app.answer.Answer;
import app.loading.LoadState;
import app.loading.LoadTask;
import app.media.MediaClip;

import io.sentry.B_2;
import io.sentry.N;
import io.sentry.android.core.performance.c_2;

public final class TaskRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final Object argument;

    public TaskRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (kind) {
        case 0: {
            ChapterFragment player = (ChapterFragment) target;
            // Nothing happens unless the fragment is the current page and loadAudioItem returns
            // true.
            if (player.isCurrentPage() && player.loadAudioItem()) {
                String clipRef = (String) argument;
                // The clip id is the text after the last "//". For "ch1.smil//par7", lastIndexOf
                // gives 8, so substring(10) yields "par7".
                String clipId = clipRef.substring(clipRef.lastIndexOf("//") + 2);
                if (clipId.length() > 0) {
                    MediaClip clip = player.overlayIndex.find(clipId);
                    if (clip != null) {
                        player.animateHighlight = true;
                        long start = clip.start;
                        // The seek is applied at once only when the controller exists, reports
                        // state 3 and has a current item whose mediaId equals mediaOverlayRef.
                        // Otherwise the clip start is kept in pendingSeek for later.
                        if (player.mediaController == null || player.mediaController.getState() != 3
                                || player.mediaController.getCurrentItem() == null
                                || !player.mediaController.getCurrentItem().mediaId.equals(player.mediaOverlayRef)) {
                            player.pendingSeek = start;
                        } else {
                            player.mediaController.seekTo(start);
                        }
                        // play() is called whenever a controller exists, even when the seek was
                        // only stored.
                        if (player.mediaController != null) {
                            player.mediaController.play();
                        }
                    }
                }
            }
            break;
        }
        case 1: {
            B_2 hub = (B_2) target;
            N scope = (N) argument;
            long timeout = hub.a.getShutdownTimeoutMillis();
            scope.a(timeout);
            break;
        }
        case 2: {
            c_2 tracker = (c_2) target;
            Application app = (Application) argument;
            // v is closed only when x is null and v is running. The callbacks are unregistered in
            // every case.
            if (tracker.x == null) {
                tracker.d = false;
                if (tracker.v != null && tracker.v.isRunning()) {
                    tracker.v.close();
                    tracker.v = null;
                }
            }
            app.unregisterActivityLifecycleCallbacks(c_2.C);
            break;
        }
        default: {
            Answer answer = (Answer) target;
            LoadState loadTask = (LoadTask) argument;
            // cancel(true) is sent only while the loader's value is still LoadState.Pending.
            if (answer.loader.value instanceof LoadState.Pending) {
                loadTask.cancel(true);
            }
            break;
        }
        }
    }
}
