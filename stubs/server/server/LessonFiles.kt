package server

import com.google.gson.JsonObject
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Stand-in for the server's lesson resources archive (what lesson_data's resources_zip_file points at): a zip
 * holding one file per resource of the lesson's items, named by the resource id. The stand-in has no recordings,
 * so each resource is one second of silence as a WAV file (16 kHz, 16-bit mono).
 */
internal fun lessonResourcesZip(items: List<JsonObject>): ByteArray? {
    val ids = items.flatMap { item -> item.getAsJsonArray("resources")?.map { it.asJsonObject.get("id").asString }.orEmpty() }.distinct()
    if (ids.isEmpty()) return null
    val out = ByteArrayOutputStream()
    ZipOutputStream(out).use { zip ->
        ids.forEach { id ->
            zip.putNextEntry(ZipEntry(id))
            zip.write(silentWav(16_000))
            zip.closeEntry()
        }
    }
    return out.toByteArray()
}

internal fun silentWav(samples: Int): ByteArray {
    val data = samples * 2
    return ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN).apply {
        put("RIFF".toByteArray()); putInt(36 + data); put("WAVE".toByteArray())
        put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(1); putInt(16_000); putInt(32_000); putShort(2); putShort(16)
        put("data".toByteArray()); putInt(data)
    }.array()
}

/** The file record of a lesson's resources archive (a FileInfo of the app). */
internal fun lessonFileInfo(id: String, size: Int) = JsonObject().apply {
    addProperty("id", id); addProperty("name", "resources"); addProperty("extension", "zip")
    addProperty("mimetype", "application/zip"); addProperty("width", 0); addProperty("height", 0); addProperty("size", size)
    addProperty("length", 0)
}
