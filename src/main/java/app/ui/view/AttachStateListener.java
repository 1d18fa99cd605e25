/*
 * Waits for a view's first attach to a window, unregisters itself so later attaches are ignored,
 * then calls ViewCompat.c_2.c on the view.
 */
package app.ui.view;

import androidx.core.view.ViewCompat;

import android.view.View;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    @Override
    public final void onViewAttachedToWindow(View view) {
        view.removeOnAttachStateChangeListener(this);
        ViewCompat.c_2.c(view);
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
    }
}
