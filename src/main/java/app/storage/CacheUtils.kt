/*
 * Holds stateless helpers, chiefly a cache directory resolver that tries the app's external cache
 * folder, then the context's cache directory, then a fixed path, each step only if the earlier one
 * yields nothing. The other members build a serialization error message, copy streak fields, or
 * hand out new maps.
 */
package app.storage

import android.content.Context
import android.os.Environment
import app.descriptor.ClassDescriptor
import app.descriptor.PhraseExercise
import app.naming.MemberScope
import app.provider.ValueProvider
import app.reflect.SerialBase
import app.restore.BuilderUtils
import app.restore.BundleRestorer
import app.restore.Logger
import app.serial.SerializationException
import id.LookupLevel
import id.LookupLocation
import reminders.Streak
import reminders.data.StreakEntry
import java.io.File
import java.io.IOException

object CacheUtils : ValueProvider {
    fun resolveCacheDir(ctx: Context, preferExternal: Boolean): File? {
        var state: String? = ""
        // Either error leaves state unequal to "mounted", which rules out the external folder.
        try {
            state = Environment.getExternalStorageState()
        }
        catch (e: NullPointerException) {
        }
        catch (e: IncompatibleClassChangeError) {
        }

        var cacheDir: File? = null
        // A check result of 0 is PackageManager.PERMISSION_GRANTED; all three conditions are
        // needed before the external folder is tried.
        if (preferExternal && "mounted" == state &&
            ctx.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == 0
        ) {
            @Suppress("DEPRECATION")
            val ext = Environment.getExternalStorageDirectory()
            val external = File(File(ext, "Android"), "data")
            val pkg = ctx.packageName
            val pkgDir = File(File(external, pkg), "cache")
            cacheDir = pkgDir
            // Only a newly made folder gets the .nomedia marker, which keeps media scanners out;
            // an existing folder is used as is.
            if (!pkgDir.exists()) {
                if (pkgDir.mkdirs()) {
                    try {
                        File(pkgDir, ".nomedia").createNewFile()
                    }
                    catch (e: IOException) {
                        // A missing marker is only logged; the folder stays in use.
                        Logger.log(4, null, "Can't create \".nomedia\" file in application external cache directory")
                    }
                }
                else {
                    Logger.log(5, null, "Unable to create external cache directory")
                    // Clearing cacheDir sends control to the context's internal cache below.
                    cacheDir = null
                }
            }
        }
        if (cacheDir == null) {
            cacheDir = ctx.cacheDir
        }

        // Reached only if Context.cacheDir also gave null; the fixed path is built from the
        // package name and is not created here.
        if (cacheDir == null) {
            val cacheDirPath = "/data/data/" + ctx.packageName + "/cache/"
            Logger.log(5, null, "Can't define system cache directory! '%s' will be used.", cacheDirPath)
            cacheDir = File(cacheDirPath)
        }
        return cacheDir
    }
    fun LookupLevel.recordLookup(from: LookupLocation, scopeOwner: ClassDescriptor, name: MemberScope) {
        if (this === LookupLevel.NONE) {
            return
        }
        from.location
    }

    fun LookupLevel.recordPackageLookup(from: LookupLocation, scopeOwner: PhraseExercise, name: MemberScope) {
        scopeOwner.fqName().name.value
        name.asString()
        if (this === LookupLevel.NONE) return
        from.location
    }

    /**
     * Always throws; the message depends on whether a subclass serial name was given in
     * datalength, and the non-null form names it three times alongside the base class's serial
     * name.
     */
    fun throwSubtypeNotRegistered(baseClass: SerialBase, datalength: String?) {
        val tail = "in the polymorphic scope of '${baseClass.serialName()}'"
        throw SerializationException(
            if (datalength == null) {
                BundleRestorer.joinWithChar('.', "Class discriminator was missing and no default serializers were registered ", tail)
            }
            else {
                BuilderUtils.startMessage(
                    "Serializer for subclass '",
                    datalength,
                    "' is not found ",
                    tail,
                    ".\nCheck if class with serial name '",
                )
                    .append(datalength)
                    .append(
                        "' " +
                            "exists and serializer is registered in a corresponding SerializersModule.\n" +
                            "To be registered automatically, class '",
                    ).append(datalength).append(
                        "' has to be '@Serializable', " +
                            "and the base class '",
                    ).append(baseClass.serialName()).append(
                        "' has to be sealed and '@Serializable'.",
                    ).toString()
            },
        )
    }

    /**
     * Copies fields to the Streak constructor in its positional order: first day, last day, freeze
     * points, freezes.
     */
    fun StreakEntry.convertConfig(): Streak {
        return Streak(
            this.firstDay,
            this.lastDay,
            this.freezePoints,
            this.freezes
        )
    }

    /**
     * Each call returns a new, empty HashMap, so callers never share one.
     */
    override fun get(): Any? = HashMap<Any, Any>()
}
