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
import app.datastore.migration.CorruptionHandler
import app.datastore.migration.MigrationHandler
import app.datastore.migration.MigrationKeys
import app.datastore.sharedprefs.DataStoreDefaults
import app.datastore.sharedprefs.DataStoreFactory
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import app.image.loader.DateUtils2
import app.model.quiz.Story
import placementtest.ui.TestScoreCardView
import app.serial.ChoiceTable
import ui.view.MarginAnimationListener
import app.useractivity.ui.UserActivityFragment
import chart.ChartLegend
import chart.LegendItem
import com.hamrayan.voicerecorder.AudioRecordView
import com.sergivonavi.materialbanner.Banner
import ir.caldenix.account.content.UserActivitySyncWorker
import java.util.Date

/**
 * Single-argument callbacks, selected by [kind].
 */
class ActionHandler(
  private val target: Any,
  private val kind: Int,
) : Function1 {
  override fun invoke(o: Any?): Any? {
    val receiver = target
    when (kind) {
      0 -> {
        val context = o as Context
        val storageName = (receiver as JavaDataStorage).name
        val migration = MigrationHandler(MigrationKeys.keysToMigrate, null)
        // The list holds exactly one migration, for the storage with this receiver's name.
        return listOf(
          DataStoreFactory(
            context,
            storageName,
            DataStoreDefaults.keys,
            migration,
            CorruptionHandler(3, null),
          )
        )
      }
      1 -> {
        val view = o as View
        (receiver as Function0).invoke()
        return Unit
      }
      2 -> {
        val story = o as Story
        val typeName = story.getType().name
        val shape = ChartLegend.Shape.SQUARE
        val type = story.getType()
        val color = (receiver as TestScoreCardView).colorFor(type)
        return LegendItem(typeName, shape, Float.NaN, Float.NaN, null, color)
      }
      3 -> {
        val connection = o as SQLiteConnection
        // DISTINCT removes lesson ids repeated by several stories, and ORDER BY list_order fixes
        // their order.
        val sql =
          """
        SELECT DISTINCT lesson.id
        FROM lesson
        INNER JOIN level ON lesson.level_id = level.id
        INNER JOIN story ON story.lesson_id = lesson.id
        WHERE level.course_id = ?
        ORDER BY lesson.list_order
    """
        val statement = connection.prepareStatement(sql)
        val courseId = receiver as String?
        val lessonIds = ArrayList<String?>()
        try {
          // Binding NULL makes `course_id = ?` match no rows in SQL, so a null course id yields an
          // empty list.
          if (courseId == null) {
            statement.bindNull(1)
          } else {
            statement.bindString(1, courseId)
          }
          while (statement.step()) {
            // NULL column values are kept as null entries.
            lessonIds.add(if (statement.isNull(0)) null else statement.getString(0))
          }
          return lessonIds
        } finally {
          // The statement is closed even when binding or stepping throws.
          statement.close()
        }
      }
      4 -> {
        val date = o as Date
        val withinADay = DateUtils2.daysBetween(date, DateUtils2.now()) < 1

        val fragment = receiver as UserActivityFragment

        // This runs only when the banner's shown state equals withinADay. In every other case the
        // banner is left unchanged.
        if (withinADay != !fragment.binding.banner.isShown) {
          if (withinADay) {
            fragment.binding.appBar.setLiftOnScroll(true)
            Banner.a(fragment.binding.banner)
          } else {
            fragment.binding.appBar.setLiftOnScroll(false)
            val banner = fragment.binding.banner
            // Slides the banner in from above its own height while restoring its bottom margin.
            if (!banner.M && (banner.N || !banner.L)) {
              banner.M = true
              val parent = banner.parent as ViewGroup
              // The banner is measured at the parent's exact width with an unspecified height, so
              // measuredHeight is valid before layout.
              banner.measure(
                View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
              )
              val margins = IntArray(2)
              // For a measured height of 120, the banner starts at translation -120 with bottom
              // margin -120. Both animate over 180 ms, to 0 and to the saved margin.
              val offset = -banner.measuredHeight
              val params = banner.layoutParams as ViewGroup.MarginLayoutParams
              // The original bottom margin is saved before it is overwritten, so the animation can
              // end on it.
              banner.G = params.bottomMargin
              val slide = ObjectAnimator.ofFloat(banner, View.TRANSLATION_Y, offset.toFloat(), 0.0f)
              params.bottomMargin = offset
              margins[0] = offset
              margins[1] = banner.G
              val marginAnimator = ValueAnimator.ofInt(*margins)
              marginAnimator.addUpdateListener(MarginAnimationListener(params, banner, 1))
              val set = AnimatorSet()
              set.playTogether(slide, marginAnimator)
              set.interpolator = AccelerateDecelerateInterpolator()
              set.startDelay = 0L
              set.duration = 180L
              set.addListener(banner.O)
              set.start()
            }
            UserActivitySyncWorker.schedule(3)
          }
        }

        return Unit
      }
      5 -> {
        val animator = o as Animator
        val recordView = receiver as AudioRecordView
        recordView.isLocked = true
        // This throws IllegalStateException when no callback is set, after isLocked is already
        // true.
        checkNotNull(recordView.callback)
        recordView.recordingState = AudioRecordView.RecordingState.LOCK
        return Unit
      }
      else -> {
        val index = o as Int
        val table = receiver as ChoiceTable
        // Throws when index is outside labels. The result reads as "label: item label".
        val line = table.labels[index] + ": " + table.item(index).label()
        return line
      }
    }
  }
}
