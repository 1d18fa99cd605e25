package app.profile.ui

import android.database.sqlite.SQLiteOpenHelper
import java.io.File

/**
 * The variants of [DeferredAction] whose callers are library internals that R8 merged into the
 * class (androidx.sqlite's framework open helper, kotlinx.serialization's Unit descriptor).
 * Nothing in the app builds these variants and the served libraries hold this code, so the file
 * is kept out of the build (README, "Kept out").
 */
internal fun deferredActionLibraryBranch(owner: Any, variant: Int): Any? =
    when (variant) {
    1 ->
      (owner as e2.e_2).run {
        val helper: SQLiteOpenHelper =
          if (d != null && r) {
            // When both conditions hold, the database path is placed under the no-backup files
            // directory, which is kept out of Auto Backup.
            val noBackupFilesDir = a.noBackupFilesDir
            val absolutePath = File(noBackupFilesDir, d).absolutePath
            e2.e_2.b_2(a, absolutePath, e2.e_2.a_2(), g, s)
          } else {
            e2.e_2.b_2(a, d, e2.e_2.a_2(), g, s)
          }
        helper.also {
          it.setWriteAheadLoggingEnabled(u)
        }
      }
    else -> {
      val serializer = owner as ye.U_2
      we.j_2.a("kotlin.Unit", we.l_2.d_2.a, arrayOf<we.e_2>(), Ba.j_2(serializer, 8))
    }
    }
