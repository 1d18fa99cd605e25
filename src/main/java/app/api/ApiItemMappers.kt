package app.api

import app.db.model.DbItem
import app.db.model.DbResource
import app.routing.AppGson

/**
 * Resources are stored as a JSON string through AppGson. A null list stays null, and an empty list
 * becomes "[]". The data comes in the server's encoding (encoder 1).
 */
internal fun ApiItem.toItemModel() = DbItem(
    id = uid,
    datasetVersion = datasetVersion,
    lessonId = lessonUid,
    storyId = storyUid,
    type = type,
    titleSl = titleSl,
    titleTl = titleTl,
    icon = icon,
    hint = hint,
    passable = passable,
    isFree = isFree,
    listOrder = listOrder,
    data = data,
    encoder = 1,
    resources = resources
        ?.map { DbResource(it.id, it.src, it.encrypted) }
        ?.let { AppGson.gson.toJson(it) }
)
