package assets

import android.content.Context

/** The whole text (UTF-8) of a file in the app's assets; IOException when it is absent. */
fun Context.readAssetText(name: String): String =
    assets.open(name).bufferedReader(Charsets.UTF_8).use { it.readText() }
