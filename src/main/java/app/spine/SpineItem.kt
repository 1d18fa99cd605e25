package app.spine

import app.media.MediaOverlays
import java.io.Serializable

/**
 * One chapter file of a book's spine. [href] is the file's path inside the book folder,
 * [originalHref] the href the book's manifest gives it; [properties] holds "media-overlay" when the
 * chapter has synchronised audio, described by [mediaOverlays].
 */
class SpineItem(
    @JvmField val id: String?,
    @JvmField val href: String,
    @JvmField val originalHref: String?,
    @JvmField val title: String?,
    @JvmField val type: String?,
    @JvmField val properties: String,
    @JvmField val mediaOverlays: MediaOverlays?
) : Serializable
