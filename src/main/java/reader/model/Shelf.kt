/*
 * A titled group of books of type T. Two shelves are equal by id alone, whatever T or the books
 * they hold.
 */
package reader.model

import com.google.gson.annotations.SerializedName

class Shelf<T : Book>(
    @SerializedName("id") val id: String = "",
    @SerializedName("title_en") val title: String = "",
    @SerializedName("title_fa") val titleL1: String = "",
    @SerializedName("books") val books: Array<T>? = null
) {
    /**
     * order and viewMode have no constructor parameters, so they keep these defaults unless
     * deserialization sets them.
     */
    @SerializedName("order")
    val order: Int? = 0

    @SerializedName("view_mode")
    val viewMode: Int = 1

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Shelf<*>) return false

        return id == other.id
    }

    // Equality is by id only, so the hash must be too.
    override fun hashCode(): Int = id.hashCode()

    override fun toString(): String {
        // contentToString lists the array elements and prints a null array as "null".
        return "Shelf(id=$id, title=$title, titleL1=$titleL1, order=$order, viewMode=$viewMode, books=${books.contentToString()})"
    }
}
