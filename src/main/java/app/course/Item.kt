/*
 * Describes one course item whose payload in data stays encoded until parseData decodes it.
 */
package app.course

/**
 * Equality and hashing cover only the constructor fields, so the cached decodedData never affects
 * them.
 */
data class Item(
    val id: String,
    val datasetVersion: Int,
    val lessonId: String,
    val storyId: String,
    val type: ExerciseType,
    val titleSl: String?,
    val titleTl: String?,
    val icon: String?,
    val hint: String?,
    val passable: Boolean,
    val isFree: Boolean,
    val listOrder: Int,
    val data: String?,
    val encoder: Int,
    val resources: List<Resource>
) {
    /**
     * Cached decoded [data].
     */
    @Transient
    var decodedData: String? = null
}
