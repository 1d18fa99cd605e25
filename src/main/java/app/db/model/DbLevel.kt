/*
 * Plain value record for one level, tied to its course through courseId.
 */
package app.db.model

data class DbLevel(
    val id: String,
    val courseId: String,
    val titleSl: String,
    val titleTl: String,
    val levelTag: String,
    val listOrder: Int,
)
