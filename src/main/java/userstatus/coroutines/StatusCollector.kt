package userstatus.coroutines

/**
 * The ids whose status one save wrote, by the level of the hierarchy SaveItemStatusCoroutine
 * names them under.
 */
class StatusCollector {
    val itemStatuses = mutableSetOf<String>()
    val storyStatuses = mutableSetOf<String>()
    val lessonStatuses = mutableSetOf<String>()
    val levelStatuses = mutableSetOf<String>()
}
