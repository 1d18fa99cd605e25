/*
 * Maps an asset to a file named by its id under basePath.
 */
package app.storage

import app.challenge.Asset
import app.exercise.codec.TextFormatter
import app.provider.PathResolver
import java.io.File

class AssetFileLocator(val basePath: String) : PathResolver, TextFormatter {

    override fun resolvePath(asset: Asset): String {
        val file = File(basePath, asset.id)
        return file.absolutePath
    }

    /** A local asset's URL is its file path under [basePath]. */
    override fun resolveUrl(asset: Asset): String = resolvePath(asset)

    /**
     * Throws unless sb is a StringBuilder and level a CharSequence; basePath is added only when sb
     * already has text, so "x" becomes "x" + basePath + level while an empty builder gets just
     * level.
     */
    fun accept(sb: Any?, level: Any?) {
        sb as StringBuilder
        val indent = level as CharSequence
        sb.apply {
            if (isNotEmpty()) {
                append(basePath)
            }
            else {
                append("")
            }
        }
        sb.append(indent)
    }
}
