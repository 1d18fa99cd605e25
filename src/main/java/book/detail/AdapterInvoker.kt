/*
 * Runs a no-argument action picked by the invoker code: code 0 refreshes a BookListFragment's
 * paging adapter, and any other code builds an AudioRecordCallback for an AudioRecordView.
 */
package book.detail

import callbacks.AudioRecordCallback
import com.hamrayan.voicerecorder.AudioRecordView

class AdapterInvoker(
    val target: Any,
    val invoker: Int
) : () -> Any {

    override operator fun invoke(): Any {
        return when (invoker) {
            0 -> (this.target as BookListFragment)
                .adapter
                .refresh()

            else -> {
                val view = target as AudioRecordView
                AudioRecordCallback(view, 2)
            }
        }
    }
}
