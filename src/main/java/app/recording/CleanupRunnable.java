/*
 * Runnable that performs one of four actions on target, chosen by type. It can report a recorder
 * start failure to the listener, tear down a SurfaceTextureView's surface and texture, collapse a
 * Toolbar's expanded action view, or run an AudioRecordView's pending update.
 */
package app.recording;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.Toolbar;

import com.hamrayan.voicerecorder.AudioRecordView;

import video.SurfaceTextureView;

public final class CleanupRunnable implements Runnable {

    public final int type;
    public final Object target;

    public CleanupRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        // target must have the class that type expects; otherwise the cast throws
        // ClassCastException.
        switch (this.type) {
            case 0:
                AudioRecorder recorder = (AudioRecorder) target;
                RecognitionListener2 listener = recorder.listener;
                if (listener != null) {
                    listener.onError(new IllegalStateException("Failed to initiate recorder!"));
                }

                return;
            case 1:
                SurfaceTextureView view = (SurfaceTextureView) target;
                Surface surface = view.surface;
                // Listeners hear onSurfaceDestroyed before the texture and surface are released,
                // and only when a surface exists.
                if (surface != null) {
                    for (SurfaceTextureView.SurfaceListener surfaceListener : view.listeners) {
                        surfaceListener.onSurfaceDestroyed();
                    }
                }

                SurfaceTexture texture = view.surfaceTexture;
                if (texture != null) {
                    texture.release();
                }

                if (surface != null) {
                    surface.release();
                }

                // Clearing both fields makes a second run skip notification and release, because
                // the null checks above then fail.
                view.surfaceTexture = null;
                view.surface = null;
                return;
            case 2:
                Toolbar.ExpandedActionViewMenuPresenter presenter = ((Toolbar) target).mExpandedMenuPresenter;
                // If the presenter or its current expanded item is null, nothing is collapsed.
                MenuItemImpl item = presenter == null ? null : presenter.mCurrentExpandedItem;
                if (item != null) {
                    item.collapseActionView();
                }

                return;
            default:
                // Covers any type other than 0, 1 or 2.
                AudioRecordView.runPendingUpdate((AudioRecordView) target);

        }
    }
}
