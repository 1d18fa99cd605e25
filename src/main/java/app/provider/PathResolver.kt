package app.provider

import app.challenge.Asset

/** Gives the local file path of an asset. */
interface PathResolver {
    fun resolvePath(asset: Asset): String
}
