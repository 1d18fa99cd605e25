package practice.session


/**
 * Dispatches on index, and holder must match that index or the cast throws. Index 0 expects a
 * PracticeSessionFragment and moves to the next step; any other index does nothing.
 */
class ActionCallback(
    val holder: Any,
    val index: Int,
) : () -> Any {
    override fun invoke(): Any {
        return when (index) {
            0 -> {
                (holder as PracticeSessionFragment).unitViewModel.onNext()
                Unit
            }

            else -> {
                // Kind 1 served voicerecorder's RecordCircleView and every other kind
                // kotlin-reflect, merged in by R8; they stand in ActionCallbackLibraryBranches.kt,
                // kept out of the build.
                Unit
            }
        }
    }
}
