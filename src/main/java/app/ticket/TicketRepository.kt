package app.ticket

import app.mentor.MentorMessage
import app.profile.ui.TicketListFragment
import app.task2.ResultCallback
import app.toast.ToastUtils
import app.util2.Answer
import app.util2.Coroutines
import com.google.android.gms.internal.measurement.D_2
import com.google.android.gms.internal.measurement.G1_2
import com.google.android.gms.internal.measurement.p_2
import files.Attachment
import ir.caldenix.data.FileDownloader2
import java.io.File
import java.io.IOException
import java.util.Collections
import storage.FileCopier
import timeline.TimedEntryList

/**
 * The meaning of both fields depends on the caller. Each method casts them to what it expects:
 * entry lists and timestamps, a G1_2 and a String key, or a fragment and a file path.
 */
class TicketRepository(
    @JvmField val context: Any?,
    @JvmField val requestId: Any?
) : TimedEntryList, ResultCallback<Any?>, D_2 {
    override fun reset() {
    }

    override fun getListAt(timestamp: Long): List<*> {
        val entries = context as ArrayList<*>
        val timestamps = requestId as ArrayList<*>
        val index = Answer.floorIndex(timestamps, timestamp, false)
        // A timestamp with no floor index yields an empty list rather than an error.
        return if (index == -1) {
            Collections.emptyList<Any>()
        } else entries.get(index) as List<*>
    }

    override fun indexOfTimestamp(timestamp: Long): Int {
        val version = Answer.version
        val dataNonNull = requestId as ArrayList<Long>
        // Finds the first timestamp strictly greater than the one given, or -1 if there is none.
        // The list must be sorted ascending. For [10, 20, 20, 30], 20 gives 3 and 15 gives 1.
        var index = Collections.binarySearch(dataNonNull, timestamp)

        if (index < 0) {
            index = index.inv()
        } else {
            val size = dataNonNull.size
            while (++index < size && dataNonNull[index].compareTo(timestamp) == 0) {
            }
        }

        if (index < dataNonNull.size) {
            return index
        }

        return -1
    }

    override fun getTimestamp(position: Int): Long {
        // position must lie in [0, size).
        Coroutines.checkArgument(position >= 0)
        val timestamps = requestId as ArrayList<*>
        Coroutines.checkArgument(position < timestamps.size)
        return timestamps[position] as Long
    }

    override fun createEntry(p: p_2): G1_2 {
        val createChild = (context as G1_2).a()
        createChild.e(requestId as String, p)
        return createChild
    }

    override fun saveAttachment(result: Any?, varargs: String?) {
        val attachment = result as Attachment?
        val ticketListFragment = context as TicketListFragment
        val msg = MentorMessage(ticketListFragment.threadType, null, ticketListFragment.patientId)
        if (attachment != null) {
            val fileId = attachment.getId()
            // The items list is created only when there is an attachment; without one the ticket
            // is sent with no items.
            if (msg.items == null) {
                msg.items = ArrayList()
            }
            msg.items!!.add(fileId)
        }
        ticketListFragment.ticketListViewModel.sendTicket(msg, ticketListFragment.pictureCallback)
        // The copy runs after the ticket is sent, and an IOException is dropped, so a failed copy
        // never affects the send.
        try {
            FileCopier.copy(File(requestId as String), FileDownloader2.getInstance(attachment?.getId() ?: "").getFile())
        } catch (unused: IOException) {
        }
    }

    override fun showError(message: String?, error: Throwable?) {
        val ticketListFragment = context as TicketListFragment
        ToastUtils.showLongText(ticketListFragment.activity, message)
    }

    override fun size2(): Int {
        return (requestId as ArrayList<*>).size
    }
}
