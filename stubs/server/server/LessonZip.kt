package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Stand-in for the server's lesson resources archive (what lesson_data's resources_zip_file points at): a zip with
 * one entry per resource of the lesson's items, named by the resource id, holding a few placeholder bytes.
 * A lesson whose items list no resources has no archive (null).
 */
internal fun lessonZip(items: JsonArray): ByteArray? {
    val ids = items.flatMap { it.asJsonObject.getAsJsonArray("resources") ?: JsonArray() }
        .map { it.asJsonObject.get("id").asString }.distinct()
    if (ids.isEmpty()) return null
    val out = ByteArrayOutputStream()
    ZipOutputStream(out).use { zip ->
        ids.forEach { id ->
            zip.putNextEntry(ZipEntry(id))
            zip.write("resource $id".toByteArray(Charsets.UTF_8))
            zip.closeEntry()
        }
    }
    return out.toByteArray()
}

/** The file record of a lesson archive (a FileInfo of the app). */
internal fun lessonZipInfo(id: String, size: Int) = JsonObject().apply {
    addProperty("id", id); addProperty("name", "resources"); addProperty("extension", "zip")
    addProperty("mimetype", "application/zip"); addProperty("width", 0); addProperty("height", 0); addProperty("size", size)
    addProperty("length", 0)
}
