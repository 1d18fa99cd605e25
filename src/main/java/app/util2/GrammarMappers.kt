/*
 * Turns a grammar entry from the API into its database row by copying its ids, both titles and
 * keywords across.
 */
package app.util2

import app.api.ApiGrammar
import app.db.model.DbGrammar

fun ApiGrammar.toEntity() =
    DbGrammar(
        id = uid,
        courseId = courseUid,
        lessonId = lessonUid,
        storyId = storyUid,
        itemId = itemUid,
        titleSl = titleSl,
        titleTl = titleTl,
        keywords = keywords
    )
