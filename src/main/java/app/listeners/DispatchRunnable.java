package app.listeners;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import colors.ColorResolver;

import com.gallelio.view.WebViewPager;

/**
 * Each instance runs one action chosen by kind, and target must have the type that case casts to,
 * or run() throws ClassCastException.
 */
public final class DispatchRunnable implements Runnable {
    // Selects which action run() performs on the target
    public final int kind;
    public final Object target;

    public DispatchRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                ((LeitnerReviewFragment) obj).flipTopCard();
                return;
            // Kind 1 was a library internal (media3 player controls layout) merged in by R8; it stands in
            // DispatchRunnableLibraryBranches.java, kept out of the build.
            case 2:
                View view = (View) obj;
                ColorResolver.getSystemService(view.getContext(), InputMethodManager.class).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                return;
            // Any kind other than 0, 1 or 2 treats target as a WebViewPager.
            default:
                ((WebViewPager) obj).setCurrentItem(0);
                return;
        }
    }
}
