package app.listeners;

import app.player.ControlsLayout;

/**
 * Kind 1 of [DispatchRunnable], moved unchanged: media3's player controls layout code that R8 merged into
 * the class. Nothing in the app posts this kind, so the file is kept out of the build (README, "Kept out").
 */
final class DispatchRunnableLibraryBranches {
    static void run(int i, Object obj) {
        switch (i) {
            case 1:
                ControlsLayout controlsLayout = (ControlsLayout) obj;
                controlsLayout.animator.start();
                // The controls hide again 2000 ms after the animation starts.
                controlsLayout.scheduleDelayed(2000L, controlsLayout.hideAction);
                return;
        }
    }
}
