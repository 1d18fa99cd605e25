/*
 * When run, passes the long given at construction to seekMedia on the fragment reached through the
 * stored PlayerListener.
 */
package app.playback;

public final class DelayedCallRunnable implements Runnable {

    public final long delayMillis;
    public final ChapterFragment.PlayerListener player;

    public DelayedCallRunnable(ChapterFragment.PlayerListener player, long delayMillis) {
        this.player = player;
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        player.fragment.seekMedia(delayMillis);
    }
}
