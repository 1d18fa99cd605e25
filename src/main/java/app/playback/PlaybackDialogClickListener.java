/*
 * Handles the dialog's buttons. Any button marks the static playbackChannelChecked flag. Positive
 * opens the notification settings for the "playback_channel" channel, negative resumes playback,
 * and neutral does nothing more.
 */
package app.playback;

import android.content.DialogInterface;

import app.image.loader.NotificationHelper;

/**
 * Listener for the playback notification dialog buttons.
 */
public final class PlaybackDialogClickListener implements DialogInterface.OnClickListener {

    public final ChapterFragment player;

    public PlaybackDialogClickListener(ChapterFragment player) {
        this.player = player;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag is set before the switch, so it is set even when neither case matches.
        ChapterFragment.playbackChannelChecked = true;
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            NotificationHelper.INSTANCE.openNotificationSettings(player.activity, "playback_channel");
            break;
        case DialogInterface.BUTTON_NEGATIVE:
            player.resumePlayback();
            break;
        }
    }
}
