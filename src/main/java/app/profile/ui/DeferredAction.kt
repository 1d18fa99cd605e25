package app.profile.ui

import android.database.sqlite.SQLiteOpenHelper
import androidx.lifecycle.viewModelScope
import app.log2.AbortReason
import java.io.File
import kotlinx.coroutines.launch
import practice.session.PracticeSessionFragment

/**
 * The variant picks the behaviour, and owner is cast to the type that variant expects. A
 * mismatched pair throws ClassCastException.
 */
class DeferredAction(private val owner: Any, private val variant: Int) : () -> Any? {
  override operator fun invoke(): Any? =
    when (variant) {
      0 -> {
        (owner as TicketListFragment).run {
          // Only ids above zero are highlighted, so zero or less means nothing is highlighted.
          highlightedTicketId.takeIf { it > 0 }?.let(::highlightTicket)
        }
        Unit
      }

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

      2 -> {
        (owner as PracticeSessionFragment).unitViewModel.run {
          // getAndSet makes completion run at most once, even when this is invoked again or from
          // another thread.
          if (!completing.getAndSet(true)) {
            val enterTime = stepTimer.currentTime()
            xc.z_2.L(attemptRecorder.lastRound().attempts())
              ?.finish(AbortReason.PASSED, enterTime)
            viewModelScope.launch { research?.onComplete() }
          }
        }
        Unit
      }
      else -> {
        val serializer = owner as ye.U_2
        we.j_2.a("kotlin.Unit", we.l_2.d_2.a, arrayOf<we.e_2>(), Ba.j_2(serializer, 8))
      }
    }
}
