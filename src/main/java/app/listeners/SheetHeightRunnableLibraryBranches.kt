package app.listeners

import app.media.audio.AudioEventDispatcher
import app.media.player.PlayerEvent

/**
 * The kind of [SheetHeightRunnable] whose target is a library internal that R8 merged into the
 * class (a media player's event dispatcher posting an audio event to its listener). Nothing in the
 * app posts this kind and the served library holds this code, so the file is kept out of the
 * build (README, "Kept out").
 */
internal fun SheetHeightRunnable.runLibraryBranch() {
    val second = this.second
    val first = this.first
    when (kind) {
        else -> {
            val handler = first as AudioEventDispatcher.Handler
            val player = handler.listener.player
            player.eventListener.onAudioEvent(second as PlayerEvent)
        }
    }
}
