package reading

import android.content.Context
import android.content.Intent
import app.message.FileInfo
import reader.model.ReadRecord

/** Opens a downloaded book in the reader (com.gallelio's FolioActivity). */
object ReaderNavigator {

    /**
     * [path] is the book's file; the reader finds the book's files under its name, and the audio
     * files that the server keeps apart in [audioFiles]. [position], when given, is where reading goes on.
     */
    @JvmStatic
    fun open(
        context: Context,
        path: String,
        bookId: String,
        cover: FileInfo?,
        title: String?,
        audioFiles: HashMap<String, String>?,
        position: ReadRecord?
    ) {
        val intent = Intent()
            .setClassName(context, "com.gallelio.ui.folio.activity.FolioActivity")
            .putExtra("book_id", bookId)
            .putExtra("book_file_path", path)
            .putExtra("book_title", title)
            .putExtra("book_cover", cover)
            .putExtra("read_position", position)
            .putExtra("audio_files_map", audioFiles)
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
