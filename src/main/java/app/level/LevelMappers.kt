/*
 * Converts a level from the API into its database model, field by field.
 */
package app.level

import app.api.ApiLevel
import app.db.model.DbLevel

fun ApiLevel.toLevelEntity() = DbLevel(uid, courseUid, titleSl, titleTl, levelTag, listOrder)
