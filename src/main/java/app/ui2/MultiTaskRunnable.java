package app.ui2;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;




/**
 * One Runnable whose action is picked by kind; target must have the type that kind casts it to, or
 * run throws ClassCastException.
 */
public final class MultiTaskRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public MultiTaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            // Resets the back-press counter on the activity.
            case 0:
                ((RootActivity) target).setBackPressCount(0);
                break;
            case 2:
                ProfileInstaller.writeProfile((Context) target);
                break;
            // Kind 1 and the other kinds (media3 analytics release, Sentry's old profiling trace cleanup) were
            // library internals merged in by R8; they stand in MultiTaskRunnableLibraryBranches.java, kept out.
        }
    }
}
