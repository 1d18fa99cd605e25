package playback

import androidx.media3.common.Player
import androidx.media3.session.CommandButton

/**
 * The buttons the playback service puts in its media session's custom layout; each runs a player
 * command, so the session handles it without a custom command.
 */
enum class LayoutButton(val button: CommandButton) {
    SEEK_BACK(
        CommandButton.Builder(CommandButton.ICON_SKIP_BACK)
            .setPlayerCommand(Player.COMMAND_SEEK_BACK)
            .setDisplayName("Seek back")
            .build()
    ),
    SEEK_FORWARD(
        CommandButton.Builder(CommandButton.ICON_SKIP_FORWARD)
            .setPlayerCommand(Player.COMMAND_SEEK_FORWARD)
            .setDisplayName("Seek forward")
            .build()
    )
}
