package app.useractivity.ui

/** What the user activity screen shows about the streak; [data] is one of the classes below. */
class ViewState(val data: Any?)

/** The current streak is [streakCount] days long. */
class StreakShowed(val streakCount: Int)

/** Recording the user's activity failed. */
object FailedToSave

/** The streak count could not be read. */
object StreakCountFailed
