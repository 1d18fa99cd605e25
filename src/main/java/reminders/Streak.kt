package reminders

import app.image.loader.DateUtils2
import app.time.Day

import java.util.concurrent.TimeUnit

class Streak(
  val firstDay: Day,
  val lastDay: Day,
  val freezePoints: IntArray?,
  val freezes: IntArray?,
) {

  /**
   * Both ends count, so a streak whose first and last day are the same has totalDays 1.
   */
  val totalDays = DateUtils2.daysBetween(firstDay.toDate(), lastDay.toDate()) + 1
  val unfrozenDays = totalDays - (freezes?.size ?: 0)

  // A negative count means the freezes have not been counted yet.
  var freezeCount = -1
  val todayIndex by lazy(::countTodayIndex)

  val endsAfterToday = totalDays - 1 > todayIndex

  /**
   * Only the last entry is checked, so freezes is expected to be ascending. An empty non-null
   * array makes last() throw.
   */
  val lastDayFrozen = when {
    endsAfterToday -> false
    freezes == null -> false
    else -> freezes.last() == totalDays - 1
  }

  /**
   * Freezes the streak can still use: the freeze points its length has reached (a point p counts
   * once the streak spans p days), less the freezes already used. Never below 0.
   */
  fun remainingFreezes(): Int =
    ((freezePoints?.count { it <= totalDays } ?: 0) - (freezes?.size ?: 0)).coerceAtLeast(0)

  private fun countTodayIndex(): Int = DateUtils2.daysBetween(firstDay.toDate(), Day.DayUtils.today().toDate())

  // 0: outside the streak, 1: streak day, 2: frozen streak day
  fun getDayStatus(day: Day): Byte = when {
    day.isBefore(firstDay) -> 0
    day.millis > lastDay.millis -> 0
    else -> {
      // The index is the whole number of days since firstDay, rounded down.
      val index = TimeUnit.MILLISECONDS.toDays(
        day.millis.minus(firstDay.millis)
      ).toInt()

      val isFrozen = freezes?.contains(index) == true
      if (isFrozen) 2
      else 1
    }
  }

  /**
   * Two streaks with the same days are equal regardless of their freezes.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Streak) return false

    if (firstDay != other.firstDay) return false
    if (lastDay != other.lastDay) return false

    return true
  }

  override fun hashCode(): Int {
    var result = firstDay.hashCode()
    result = 31 * result + lastDay.hashCode()
    return result
  }

  override fun toString() = "Streak(firstDay=$firstDay, lastDay=$lastDay, freezePoints=${freezePoints.contentToString()}, freezes=${freezes.contentToString()})"
}
