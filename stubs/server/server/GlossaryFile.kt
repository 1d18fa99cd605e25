package server

import com.google.gson.JsonObject
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Stand-in for the server's glossary file (what glossary/file points at): a zip holding data.json, the whole
 * glossary as glossary/sync would send it from the start ({synced_at, entries}).
 */
internal fun glossaryZip(syncedAt: String, words: List<JsonObject>): ByteArray {
    val data = JsonObject().apply {
        addProperty("synced_at", syncedAt)
        add("entries", com.google.gson.JsonArray().apply { words.forEach(::add) })
    }
    val out = ByteArrayOutputStream()
    ZipOutputStream(out).use { zip ->
        zip.putNextEntry(ZipEntry("data.json"))
        zip.write(data.toString().toByteArray(Charsets.UTF_8))
        zip.closeEntry()
    }
    return out.toByteArray()
}

/** The file record of the glossary zip (a FileInfo of the app). */
internal fun glossaryFileInfo(id: String, size: Int) = JsonObject().apply {
    addProperty("id", id); addProperty("name", "glossary"); addProperty("extension", "zip")
    addProperty("mimetype", "application/zip"); addProperty("width", 0); addProperty("height", 0); addProperty("size", size)
    addProperty("length", 0)
}
