/*
 * Reaches the ChapterFragment through the ReaderHolder it holds and calls resumePlayback on every
 * dismiss, however the dialog was closed.
 */
package app.playback;

import android.content.DialogInterface;

/** Resumes playback when the dialog is dismissed. */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final ReaderHolder holder;

    public DialogDismissListener(ReaderHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        holder.player.resumePlayback();
    }
}
