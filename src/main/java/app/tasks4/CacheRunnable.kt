package app.tasks4

import app.feature.FeatureFlags
import app.files.FileCleaner
import app.popups.PopupController
import app.routing.StorageDirs
import app.selection.SelectionController
import app.textio.TextFiles
import com.flagsmith.FlagsAndTraits
import com.hamrayan.voicerecorder.SlidePanelView
import io.sentry.Sentry
import android.util.Log
import java.io.File
import java.io.IOException

/**
 * One Runnable serves several deferred actions selected by kind. Any kind outside 0 to 3 saves the
 * FeatureFlags maps to disk.
 */
class CacheRunnable(
    @JvmField val target: Any,
    @JvmField val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> (target as InputExercise).updateState(2)
            1 -> {
                (target as PopupController).refresh()
            }
            2 -> {
                (target as SelectionController).let {
                    // runOnUiThread runs the task at once when already on the UI thread, and
                    // otherwise posts it.
                    it.activity.runOnUiThread(it.updateTask)
                }
            }
            3 -> {
                SlidePanelView.a(target as SlidePanelView)
            }
            else -> {
                // save map to disk cache
                (target as FeatureFlags).let { flags ->
                    val me = flags
                    val cacheDir = StorageDirs.cacheDir(me.context, null)
                    val file = File(cacheDir, "features.json")

                    // When both maps are null or empty, the cache file is removed instead of
                    // written, so startup does not load flags from an earlier session.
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
                    // The values are copied into new lists before serializing.
                    flagAndTraits.setFlags(ArrayList(me.flagMap.values))
                    flagAndTraits.setTraits(ArrayList(me.traits.values))

                    try {
                        TextFiles.writeText(file, flagAndTraits.toString())
                    } catch (e: IOException) {
                        Log.e(
                            "b",
                            "writing flags to file failed!",
                            e
                        )
                        // Only an IOException is caught. The file is then discarded, so the
                        // startup read skips it rather than parsing a failed write.
                        Sentry.captureException(e)
                        FileCleaner.discard(file)
                    }
                }
            }
        }
    }
}
