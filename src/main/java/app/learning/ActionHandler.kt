/*
 * Dispatches one-argument callbacks on an integer kind. The target is cast to what each branch
 * needs, and the argument to the type that branch expects, so a mismatched pairing fails with a
 * cast exception. Kinds without a branch return Unit.
 */
package app.learning

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.sqlite.SQLiteConnection
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import app.image.loader.DateUtils2
import app.model.quiz.Story
import placementtest.ui.TestScoreCardView
import ui.view.MarginAnimationListener
import app.useractivity.ui.UserActivityFragment
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LegendEntry
import com.sergivonavi.materialbanner.Banner
import ir.caldenix.account.content.UserActivitySyncWorker
import java.util.Date

/**
 * Single-argument callbacks, selected by [kind].
 */
class ActionHandler(
  internal val target: Any,
  internal val kind: Int,
) : Function1<Any?, Any?> {
  override fun invoke(o: Any?): Any? {
    val receiver = target
    when (kind) {
      1 -> {
        val view = o as View
        (receiver as Function0<*>).invoke()
        return Unit
      }
      2 -> {
        val story = o as Story
        // This fails if the story has no type. The type's name labels a square legend entry, and
        // the target chart view supplies its color.
        val typeName = story.type!!.name
        val shape = Legend.LegendForm.SQUARE
        val type = story.type
        val color = (receiver as TestScoreCardView).colorFor(type)
        return LegendEntry(typeName, shape, Float.NaN, Float.NaN, null, color)
      }
      3 -> {
        val connection = o as SQLiteConnection
        val sql =
          """
        SELECT DISTINCT lesson.id
        FROM lesson
        INNER JOIN level ON lesson.level_id = level.id
        INNER JOIN story ON story.lesson_id = lesson.id
        WHERE level.course_id = ?
        ORDER BY lesson.list_order
    """
        val statement = connection.prepare(sql)
        val courseId = receiver as String?
        val lessonIds = ArrayList<String?>()
        try {
          // The target is the course id. Binding NULL makes the equality never true, so a null id
          // yields an empty list. The join on story keeps only lessons that have at least one
          // story, and DISTINCT drops the repeats that several stories would produce.
          if (courseId == null) {
            statement.bindNull(1)
          } else {
            statement.bindText(1, courseId)
          }
          while (statement.step()) {
            lessonIds.add(if (statement.isNull(0)) null else statement.getText(0))
          }
          return lessonIds
        } finally {
          // Closing in finally releases the statement even when a step throws.
          statement.close()
        }
      }
      4 -> {
        val date = o as Date
        val withinADay = DateUtils2.daysBetween(date, DateUtils2.now()) < 1

        val fragment = receiver as UserActivityFragment

        // This acts only when the banner's shown state matches withinADay. A shown banner with a
        // date under a day old is dismissed. A hidden banner with an older date is shown and a
        // sync is scheduled. For example, a date three days back with the banner hidden shows the
        // banner, turns lift-on-scroll off and schedules the worker.
        if (withinADay != !fragment.binding.banner.isShown) {
          if (withinADay) {
            fragment.binding.appBar.setLiftOnScroll(true)
            fragment.binding.banner.dismiss()
          } else {
            fragment.binding.appBar.setLiftOnScroll(false)
            fragment.binding.banner.show()
            UserActivitySyncWorker.schedule(3)
          }
        }

        return Unit
      }
      // Kind 0 served DataStore's shared-preferences migration, kind 5 voicerecorder's
      // AudioRecordView (its lock animation ending) and every higher kind kotlinx.serialization's
      // descriptor text, merged in by R8; they stand in ActionHandlerLibraryBranches.kt, kept out of the build.
    }
    return Unit
  }
}
