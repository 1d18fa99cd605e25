package player

import android.net.Uri

/** The source that [app.files.AudioPlayer] loaded: its uri and, when known, its mime type. */
data class AudioMedia(
    val uri: Uri,
    val mimeType: String?
)
