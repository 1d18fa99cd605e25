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

/**
 * Stand-in for the server's glossary voice file (what glossary/voice_file points at): a zip of the words' pronunciations,
 * one file a word named by its id. The stand-in has no recordings: each is a second of silence (LessonFiles' WAV).
 */
internal fun glossaryVoiceZip(words: List<JsonObject>): ByteArray {
    val out = ByteArrayOutputStream()
    ZipOutputStream(out).use { zip ->
        words.forEach { w ->
            zip.putNextEntry(ZipEntry(w.get("id").asString))
            zip.write(silentWav(16_000))
            zip.closeEntry()
        }
    }
    return out.toByteArray()
}

/** The file record of the glossary zip (a FileInfo of the app). */
internal fun glossaryFileInfo(id: String, size: Int) = JsonObject().apply {
    addProperty("id", id); addProperty("name", "glossary"); addProperty("extension", "zip")
    addProperty("mimetype", "application/zip"); addProperty("width", 0); addProperty("height", 0); addProperty("size", size)
    addProperty("length", 0)
}

/**
 * The smart-dictionary reply for a word found in a sentence: the word with its group (the Leitner card's group) and a
 * plain entry made from the stand-in's own translation; the stored documents are not read.
 */
internal fun smartDictReply(w: JsonObject?, sentence: String, translation: String?) = JsonObject().apply {
    if (w == null) { add("word", com.google.gson.JsonNull.INSTANCE); return@apply }
    val word = w.get("word").asString
    add("word", JsonObject().apply { add("id", w.get("id")); addProperty("word", word); add("type", w.get("type")); addProperty("group", 1) })
    add("entry", JsonObject().apply {
        addProperty("word", word)
        add("detail", JsonObject().apply {
            addProperty("id", w.get("id").asString)
            add("definition", JsonObject().apply { addProperty("text", sentence) })
            add("translations", com.google.gson.JsonArray().apply {
                translation?.let { t -> add(JsonObject().apply { addProperty("language", "fa"); add("texts", com.google.gson.JsonArray().apply { add(t) }) }) }
            })
            add("phonetics", com.google.gson.JsonArray())
        })
    })
}
