package reader.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Where the reader is in a book: the chapter (spine item) and, inside it, the span the page shows
 * first ([usingId] tells whether [value] is an element id or a text position), the audio position
 * and the whole-book progress in percent.
 */
data class ReadRecord(
    val bookId: String?,
    val chapterId: String?,
    val chapterHref: String?,
    val chapterIndex: Int,
    val usingId: Boolean,
    val value: String?,
    val playPosition: Long,
    val progress: Int
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(bookId)
        dest.writeString(chapterId)
        dest.writeString(chapterHref)
        dest.writeInt(chapterIndex)
        dest.writeInt(if (usingId) 1 else 0)
        dest.writeString(value)
        dest.writeLong(playPosition)
        dest.writeInt(progress)
    }

    companion object CREATOR : Parcelable.Creator<ReadRecord> {
        override fun createFromParcel(source: Parcel): ReadRecord = ReadRecord(
            source.readString(), source.readString(), source.readString(), source.readInt(),
            source.readInt() != 0, source.readString(), source.readLong(), source.readInt()
        )

        override fun newArray(size: Int): Array<ReadRecord?> = arrayOfNulls(size)
    }
}
