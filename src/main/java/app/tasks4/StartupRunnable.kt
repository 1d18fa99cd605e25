/*
 * Runs one of two deferred actions picked by kind. Kind 3 refreshes the Leitner button of a
 * VocabCardsDialogFragment. Every other kind restores a FeatureFlags from features.json in the
 * cache directory, the file CacheRunnable writes, and rebuilds its flagMap and traitMap. Every
 * path ends by setting syncState to COMPLETE, whether the cache was missing, blank, unreadable or
 * loaded.
 */
package app.tasks4

import app.callbacks.TraitKeySelector
import app.feature.FeatureFlags
import app.files.FileCleaner
import logging.AppLog
import app.routing.StorageDirs
import app.selectors.FlagKeySelector
import app.storage.ItemStream
import app.storage.MapCollectors
import com.flagsmith.FlagsAndTraits
import io.sentry.Sentry
import android.text.TextUtils
import android.util.Log
import java.io.File
import practice.session.VocabCardsDialogFragment

class StartupRunnable(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (this.kind) {
            // Kinds 0, 1, 2, 4, 5 and 6 were library internals merged in by R8; they stand in
            // StartupRunnableLibraryBranches.kt, kept out of the build.
            3 -> (target as VocabCardsDialogFragment).updateLeitnerButton()
            else -> {
                (target as FeatureFlags).let { flags ->
                    val me = flags
                    //read flag from disk cache if found!
                    val cacheDir = StorageDirs.cacheDir(me.context, null)
                    val file = File(cacheDir, "features.json")
                    if (file.exists()) {
                        try {
                            //read flags from file
                            val content = file.readText()

                            // The trim drops each leading and trailing character up to and
                            // including space, so a file holding only blanks or newlines counts as
                            // empty. Such a file is left in place and is not parsed.
                            if (TextUtils.isEmpty(content.trim { it <= ' ' })) {
                                me.syncState.setValue(FeatureFlags.SyncState.COMPLETE)
                                return
                            }
                            val flagAndTraits = FlagsAndTraits()
                            flagAndTraits.parse(content)
                            // Flags and traits are re-keyed into maps by the selectors. If parsing
                            // or either conversion throws, any map not yet assigned keeps its old
                            // contents.
                            me.flagMap = ItemStream.of(flagAndTraits.getFlags())
                                .collect(MapCollectors.toMap(FlagKeySelector(8)))
                            me.traitMap = ItemStream.of(flagAndTraits.getTraits())
                                .collect(MapCollectors.toMap(TraitKeySelector(5)))
                            AppLog.log(
                                "b",
                                "the flags and traits were read from the disk cache: " + file.path
                            )
                        }
                        catch (e: Exception) {
                            // A bad cache is logged, reported to Sentry and passed to
                            // FileCleaner.discard, and the state below still becomes COMPLETE.
                            Log.e("b", "reading flags from file failed!", e)
                            Sentry.captureException(e)
                            FileCleaner.discard(file)
                        }
                    }

                    me.syncState.setValue(FeatureFlags.SyncState.COMPLETE)
                }
            }
        }
    }
}
