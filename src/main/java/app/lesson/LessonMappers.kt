/*
 * Converts a lesson from the API into its database model, field by field.
 */
package app.lesson

import app.api.ApiLesson
import app.db.model.DbLesson

fun ApiLesson.toLessonEntity() = DbLesson(uid, levelUid, type, titleSl, titleTl, number, isFree, listOrder)
