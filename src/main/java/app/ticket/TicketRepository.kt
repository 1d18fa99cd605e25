/*
 * One class that plays two unrelated roles, chosen by how the caller fills its two fields. As a
 * TimedEntryList, requestId holds sorted Long timestamps, and context holds, at the same index,
 * the entry list for that timestamp. As a ResultCallback, context is a TicketListFragment. On
 * success it builds a MentorMessage, adds the uploaded file's id, sends it, and copies the local
 * file at requestId to the file FileDownloader2 gives for that id. On error it shows the message
 * as a long toast.
 */
package app.ticket

import app.mentor.MentorMessage
import app.profile.ui.TicketListFragment
import app.task2.ResultCallback
import app.toast.ToastUtils
import androidx.media3.common.util.Assertions
import androidx.media3.common.util.Util
import app.message.FileInfo as Attachment
import ir.caldenix.data.FileDownloader2
import java.io.File
import java.io.IOException
import java.util.Collections
import com.google.common.io.Files as FileCopier
import timeline.TimedEntryList

/**
 * The meaning of both fields depends on the caller. Each method casts them to what it expects:
 * entry lists and timestamps, or a fragment and a file path.
 */
class TicketRepository(
    @JvmField val context: Any?,
    @JvmField val requestId: Any?
) : TimedEntryList, ResultCallback<Any?> {
    override fun reset() {
    }

    override fun getListAt(timestamp: Long): List<*> {
        val entries = context as ArrayList<*>
        val timestamps = requestId as ArrayList<*>
        // Finds the first index of the last run of timestamps not after the given one; -1 means it
        // is before all of them. For [0, 100, 200], 150 gives index 1, so entries[1] is returned,
        // while -10 gives an empty list.
        val index = Util.binarySearchFloor(timestamps as List<Long>, timestamp, true, false)
        return if (index == -1) {
            Collections.emptyList<Any>()
        } else entries.get(index) as List<*>
    }

    override fun indexOfTimestamp(timestamp: Long): Int {
        val version = Util.SDK_INT
        val dataNonNull = requestId as ArrayList<Long>
        // The result is the index of the first timestamp strictly after the given one. For [0,
        // 100, 100, 200], a search for 100 lands on 1 or 2 and the loop steps past both to 3. A
        // search for 150 misses, and the inverted insertion point is also 3.
        var index = Collections.binarySearch(dataNonNull, timestamp)

        if (index < 0) {
            index = index.inv()
        } else {
            val size = dataNonNull.size
            while (++index < size && dataNonNull[index].compareTo(timestamp) == 0) {
            }
        }

        // When no timestamp is later than the given one, the result is -1.
        if (index < dataNonNull.size) {
            return index
        }

        return -1
    }

    override fun getTimestamp(position: Int): Long {
        // A position outside 0 until size makes checkArgument throw IllegalArgumentException.
        Assertions.checkArgument(position >= 0)
        val timestamps = requestId as ArrayList<*>
        Assertions.checkArgument(position < timestamps.size)
        return timestamps[position] as Long
    }

    override fun onSuccess(result: Any?, varargs: String?) {
        val attachment = result as Attachment?
        val ticketListFragment = context as TicketListFragment
        val msg = MentorMessage(ticketListFragment.threadType, null, ticketListFragment.pictureId)
        // Without an attachment the message is still sent, only with no items added.
        if (attachment != null) {
            val fileId = attachment.id
            if (msg.items == null) {
                msg.items = ArrayList()
            }
            msg.items!!.add(fileId)
        }
        ticketListFragment.ticketListViewModel.sendTicket(msg, ticketListFragment.pictureCallback)
        // The copy runs only after sendTicket, so a failed copy never stops the send.
        if (attachment != null) {
            try {
                FileCopier.copy(File(requestId as String), FileDownloader2.getInstance(attachment.id).getFile())
            } catch (unused: IOException) {
            }
        }
    }

    override fun onError(message: String?, error: Throwable?) {
        val ticketListFragment = context as TicketListFragment
        ToastUtils.showLongText(ticketListFragment.requireActivity(), message)
    }

    override fun size2(): Int {
        return (requestId as ArrayList<*>).size
    }
}
