package app.exercise.codec

import app.challenge.Asset
import app.challenge.Audio
import app.challenge.Choice
import app.challenge.Image

/**
 * Resolve asset ids in exercise presentation fields into real asset URLs,
 * using a [TextFormatter].
 */

internal fun Choice.resolveContent(
    resolver: TextFormatter,
) = copy(tts = tts?.let { it.resolveAsset(resolver) } as? Audio)

/**
 * A null URL from the resolver leaves the asset as it is. Only Audio and Image are rebuilt with
 * the resolved URL; other asset kinds are returned unchanged even when a URL resolves.
 */
internal fun Asset.resolveAsset(
    resolver: TextFormatter,
): Asset = when (val resolvedUrl = resolver.resolveUrl(this)) {
    null -> this
    else -> when (this) {
        is Audio -> run {
            Audio(id, resolvedUrl, encrypted, offsetStart, offsetEnd)
        }
        is Image -> run {
            Image(id, resolvedUrl, blurHash, encrypted)
        }
        else -> this
    }
}
