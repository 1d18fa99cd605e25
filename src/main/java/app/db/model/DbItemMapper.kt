/*
 * Converts a stored DbItem into the domain Item, copying every scalar field unchanged and decoding
 * the resources string from JSON into Resource objects through the shared Gson instance.
 */
package app.db.model

import app.course.Item
import app.course.Resource
import app.routing.AppGson
import com.google.gson.reflect.TypeToken

object DbItemMapper {

    @JvmStatic
    fun toDomainItem(item: DbItem): Item {
        // Missing or malformed resource JSON yields an empty list.
        val resources = try {
            AppGson.gson.fromJson<List<DbResource>>(
                item.resources,
                object : TypeToken<List<DbResource>>() {}.type
            )
                .map { Resource(it.getId(), it.getSrc(), it.isEncrypted()) }
        } catch (e: Throwable) {
            // Catching Throwable here means one malformed entry empties the whole resource list
            // instead of dropping just that entry.
            emptyList<Resource>()
        }
        return Item(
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
            item.data,
            item.encoder,
            resources
        )
    }

}
