/*
 * Runs one of two deferred actions picked by kind. Kind 2 takes a SelectionReader and asks its
 * activity to run its updateTask on the UI thread. Every other kind takes a FeatureFlags and saves
 * its flags and traits to features.json in the cache directory, which is the same file
 * StartupRunnable reads back. When both flagMap and traits are null or empty, the file is deleted
 * instead.
 */
package app.tasks4

import app.feature.FeatureFlags
import app.files.FileCleaner
import app.routing.StorageDirs
import app.selection.SelectionReader
import com.flagsmith.FlagsAndTraits
import io.sentry.Sentry
import android.util.Log
import java.io.File
import java.io.IOException

class CacheRunnable(
    @JvmField val target: Any,
    @JvmField val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            // Kinds 0, 1 and 3 were library internals merged in by R8; they stand in
            // CacheRunnableLibraryBranches.kt, kept out of the build.
            2 -> {
                (target as SelectionReader).let {
                    it.activity.runOnUiThread(it.updateTask)
                }
            }
            else -> {
                // save map to disk cache
                (target as FeatureFlags).let { flags ->
                    val me = flags
                    val cacheDir = StorageDirs.cacheDir(me.context, null)
                    val file = File(cacheDir, "features.json")

                    // With nothing to save, removing the old file keeps StartupRunnable from
                    // loading flags and traits from an earlier save.
                    if ((me.flagMap == null || me.flagMap.size == 0)
                        &&
                        (me.traits == null || me.traits.size == 0)
                    ) {
                        if (file.exists()) {
                            file.delete()
                        }
                        return
                    }

                    val flagAndTraits = FlagsAndTraits()
                    flagAndTraits.setFlags(ArrayList(me.flagMap.values))
                    flagAndTraits.setTraits(ArrayList(me.traits.values))

                    try {
                        // writeText replaces the whole file. A failed write is logged, reported to
                        // Sentry, and the file is passed to FileCleaner.discard.
                        file.writeText(flagAndTraits.toString())
                    } catch (e: IOException) {
                        Log.e(
                            "b",
                            "writing flags to file failed!",
                            e
                        )
                        Sentry.captureException(e)
                        FileCleaner.discard(file)
                    }
                }
            }
        }
    }
}
