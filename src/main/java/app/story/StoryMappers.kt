/*
 * Copies an API story's fields, in order, into a stored story row.
 */
package app.story

import app.api.ApiStory
import app.db.model.DbStory

fun ApiStory.toStoryEntity() = DbStory(uid, lessonUid, type, titleSl, titleTl, subtitleSl, subtitleTl, passTime, listOrder)
