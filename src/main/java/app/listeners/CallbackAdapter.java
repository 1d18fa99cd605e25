/*
 * One adapter implements several callback interfaces and routes each callback to the object in
 * target, cast to the type that callback expects; for onRefresh and invoke, the kind value picks
 * the branch. If the target has the wrong type for the callback raised, its cast throws
 * ClassCastException.
 */
package app.listeners;

import app.callbacks.PlaybackInfo;

import app.analytics.IllegalBranch;
import app.media.util.ListenerList;
import app.profile.ConsentMode;
import app.render.RenderState;
import app.restore.PlayerEvents;
import app.sync.SyncGuard;
import app.textselection.SwipeGestureListener;
import com.google.android.gms.tasks.OnFailureListener;
import app.upload.EventUploader;
import app.navigation.MenuView;
import flipview.FlipCardView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ir.caldenix.glossary.ui.view.FlashcardView;
import ir.caldenix.profile.ui.RegisterMobileBottomSheet;
import ir.caldenix.ui.AppHonorsActivity;
import ir.caldenix.ui.web.WebActivity;

public final class CallbackAdapter implements SwipeGestureListener.SwipeListener, SyncGuard.CriticalSection, SwipeRefreshLayout.OnRefreshListener, ListenerList.Event, MenuView.Callback, OnFailureListener {
    // Selects which target the callbacks act on
    public final int kind;
    public final Object target;

    public CallbackAdapter(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onRefresh() {
        // Kind 2 reloads the honors list of an AppHonorsActivity; every other kind treats target
        // as a WebActivity and reloads it.
        switch (this.kind) {
            case 2:
                AppHonorsActivity appHonorsActivity = (AppHonorsActivity) this.target;
                int i = AppHonorsActivity.DEFAULT_VALUE;
                appHonorsActivity.loadHonors();
                return;
            default:
                WebActivity webActivity = (WebActivity) this.target;
                int i2 = WebActivity.DEFAULT_VALUE;
                webActivity.reload();
                return;
        }
    }

    @Override
    public void onFailure(Exception exc) {
        // Ignores kind and the exception: any failure resets the bottom sheet's mode to
        // ConsentMode.NONE.
        RegisterMobileBottomSheet registerMobileBottomSheet = (RegisterMobileBottomSheet) this.target;
        registerMobileBottomSheet.mode = ConsentMode.NONE;
    }

    @Override
    public void onSwipe(SwipeGestureListener.SwipeDirection swipeDirection) {
        // Ordinals 0 and 3 flip the card in from the right, and 1 and 2 from the left, but only
        // while the card is not flippedToFront; other ordinals throw IllegalBranch.
        int ordinal = swipeDirection.ordinal();
        FlipCardView flipCardView = (FlashcardView) this.target;
        switch (ordinal) {
            case 0:
            case 3:
                if (flipCardView.flippedToFront) {
                    return;
                }
                flipCardView.flip(FlipCardView.FlipDirection.RIGHT_IN);
                return;
            case 1:
            case 2:
                if (flipCardView.flippedToFront) {
                    return;
                }
                flipCardView.flip(FlipCardView.FlipDirection.LEFT_IN);
                return;
            default:
                throw new IllegalBranch();
        }
    }

    @Override
    public void invoke(Object obj) {
        PlayerEvents.Listener listener = (PlayerEvents.Listener) obj;
        // Kind 3 forwards the PlaybackInfo state to onStateChanged; any other kind forwards the
        // parameters of the observer's outer object.
        switch (this.kind) {
            case 3:
                listener.onStateChanged(((PlaybackInfo) this.target).state);
                return;
            default:
                RenderState.Observer observer = (RenderState.Observer) this.target;
                listener.onParametersChanged(observer.outer.parameters);
                return;
        }
    }

    /**
     * Runs the store cleanup as the uploader's critical section and returns null because there is
     * no result.
     */
    @Override
    public Object execute() {
        ((EventUploader) this.target).store.cleanUp();
        return null;
    }
}
