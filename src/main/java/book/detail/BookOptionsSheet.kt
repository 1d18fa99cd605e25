/*
 * Shows a bottom sheet of actions for one of the user's books. It reads the book title and file
 * details from its arguments and wires the pin, delete and information rows to click listeners.
 * The host activity and its shared VitrineViewModel are captured first, and both DeleteBookTask
 * and DeleteBookCallback read them later. DeleteBookTask removes the book's files and, if asked,
 * its favorite row, then reloads the list. DeleteBookCallback closes the sheet on success or shows
 * a toast on error.
 */
package book.detail

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import errors.ErrorIntentFactory
import app.listeners.MultiClickListener
import app.message.FileInfo
import app.profile.ActionClickListener
import app.reader.viewmodel.VitrineViewModel
import app.routing.StorageDirs
import app.task2.BackgroundTask
import app.task2.ResultCallback
import app.toast.ToastUtils
import app.ui.sheet.ThemeApplier
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ir.caldenix.R
import ir.caldenix.data.FileDownloader2
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

open class BookOptionsSheet : BottomSheetDialogFragment() {
    /**
     * Set in onAttach, so it is ready before onCreateView and before the inner task and callback
     * read it.
     */
    lateinit var hostActivity: FragmentActivity
    lateinit var viewModel: VitrineViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostActivity = requireActivity()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.book_options_sheet, container, false)
        // Scoped to the host activity, so reload and DeleteBookTask change the list that the
        // activity's other screens observe.
        viewModel = ViewModelProvider(hostActivity).get(VitrineViewModel::class.java)
        // Throws if the sheet is shown without an arguments bundle; a missing "book" or
        // "file_info" key only yields null.
        val b = arguments!!
        val bookTitle = b.getString("book")
        val fileInfo = b.getSerializable("file_info") as FileInfo?
        val pinTextView = view.findViewById<CheckedTextView>(R.id.pin)
        pinTextView.setOnClickListener(MultiClickListener(pinTextView, 5))
        view.findViewById<View>(R.id.delete).setOnClickListener(
            DeleteBookClickListener(
                this,
                bookTitle,
                fileInfo,
                pinTextView,
            )
        )
        view.findViewById<View>(R.id.book_information)
            .setOnClickListener(ActionClickListener(this, 2))
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The cast relies on the superclass creating a BottomSheetDialog.
        ThemeApplier.apply(dialog as BottomSheetDialog)
        return dialog
    }

    /**
     * Reloads the host's list of the user's books.
     */
    fun reload() = viewModel.loadMyBook(true)

    companion object {
        const val NO_FLAGS = 0
    }

    /**
     * Inner so it can use the enclosing sheet's hostActivity and viewModel.
     */
    inner class DeleteBookTask(
        val bookTitle: String,
        val fileInfo: FileInfo,
        val refreshAfter: Boolean
    ) : BackgroundTask<Void?>() {
        override fun doInBackground(): Void? {
            var file = StorageDirs.externalFilesDir(hostActivity, null)
            // All book files live under <external files dir>/books: the downloader's file and the
            // per-title folder.
            file = File(file, "books")
            val downloader = FileDownloader2.getInstance(fileInfo.id)
            // Extension and directory are set before the downloader's file is read, so that file
            // resolves under the books folder.
            downloader.setExtension(fileInfo.extension)
            downloader.directory = file
            // The download is cancelled before its file is deleted, and its status is sent only
            // after the file is gone.
            downloader.cancel()
            downloader.file.delete()
            downloader.dispatchStatus()
            val bookDir = File(file, bookTitle)
            // Returns false instead of throwing when only part of the folder is removed, and that
            // result is ignored.
            bookDir.deleteRecursively()
            if (refreshAfter) {
                // Blocks this background thread until the favorite row is removed, so the reload
                // below runs after the delete. If there is no database instance, the delete is
                // skipped.
                runBlocking(Dispatchers.IO) {
                    AppDatabase.Companion.getInstance(hostActivity)?.bookFavoriteDao()
                        ?.deleteByTitle(bookTitle)
                }
                viewModel.loadMyBook(false)
            }
            return null
        }
    }

    /**
     * onCancel does nothing, so the sheet stays open.
     */
    class DeleteBookCallback(private val sheet: BookOptionsSheet) : ResultCallback<Void> {
        override fun onCancel() {
        }

        override fun onSuccess(result: Void?, message: String) {
            sheet.dismiss()
        }

        override fun onError(tag: String, throwable: Throwable) {
            val context = sheet.hostActivity
            // The sheet is not dismissed on error, so the user can try again.
            ToastUtils.showLongText(context, ErrorIntentFactory.errorMessage(context, throwable))
        }
    }
}
