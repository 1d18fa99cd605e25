package challenge

import app.challenge.Asset

/**
 * One step of a practice unit: a challenge or a vocabulary card. The type is the JSON "type"
 * field that picks its serializer.
 */
interface ExerciseSet {
    val id: String
    val type: String

    /** The media files (images, audio) this step needs on disk before it is shown. */
    fun getFiles(): List<Asset>
}
