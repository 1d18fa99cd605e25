/*
 * Collects resource ids for a lesson. Each row that the quiz DAO returns for the lesson id holds
 * its resources as JSON text, which is parsed, and the ids are appended in row order.
 */
package content.course.data

import android.util.JsonReader
import java.io.StringReader

internal class FetchResourceIdsByLessonId(
    private val repository: ContentRepositoryImpl,
    private val lessonId: String
) {
    suspend operator fun invoke(): List<String> {
        val resourceIds = mutableListOf<String>()
        repository.database.quizDao().getItemsByStory(lessonId).forEach { entity ->
            resourceIds += entity.resources.parseResourceIds()
        }
        return resourceIds.toList()
    }
}

// Reads a JSON array of objects and collects the "id" value of each object.
private fun String?.parseResourceIds(): List<String> {
    // Null or empty text means the row has no resources, and the parser is not started.
    if (this == null || this.isEmpty()) return emptyList()
    val reader = JsonReader(StringReader(this))
    val ids = ArrayList<String>()
    reader.beginArray()
    while (reader.hasNext()) {
        reader.beginObject()
        var id: String? = null
        while (reader.hasNext()) {
            // Keys other than "id" are skipped, so an object without one adds nothing; if "id"
            // appears twice, the last value wins.
            if (reader.nextName() == "id") {
                id = reader.nextString()
                continue
            }
            reader.skipValue()
        }
        if (id != null) {
            ids.add(id)
        }
        reader.endObject()
    }
    reader.endArray()
    reader.close()
    return ids
}
