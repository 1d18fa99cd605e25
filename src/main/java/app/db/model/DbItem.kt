/*
 * Stored exercise item carrying its data string, an encoder number and resources kept as a JSON
 * string; the companion builds a copy with replaced data.
 */
package app.db.model

import app.course.ExerciseType

data class DbItem(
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
    val resources: String?
) {

    companion object {

        /**
         * Copies every field except data and encoder, and encoder becomes 2 whatever the source
         * held: an item with encoder 1 comes back with encoder 2.
         */
        @JvmStatic
        fun withData(item: DbItem, data: String?) =
            DbItem(
                item.id,
                item.datasetVersion,
                item.lessonId,
                item.storyId,
                item.type,
                item.titleSl,
                item.titleTl,
                item.icon,
                item.hint,
                item.passable,
                item.isFree,
                item.listOrder,
                data,
                2,
                item.resources
            )
    }
}
