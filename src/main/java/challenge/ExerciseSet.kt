package challenge

/**
 * One step of a practice unit: a challenge or a vocabulary card. The type is the JSON "type"
 * field that picks its serializer.
 */
interface ExerciseSet {
    val id: String
    val type: String
}
