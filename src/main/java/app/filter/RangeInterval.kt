package app.filter

import com.google.gson.annotations.SerializedName

/** An interval of a RangeFilter, {"from": Q, "to": Q}; both ends are inclusive and an absent end is open. */
class RangeInterval<T> {
    @SerializedName("from")
    var from: T? = null

    @SerializedName("to")
    var to: T? = null

    fun contains(q: T, comparator: Function2<T, T, Int>): Boolean =
        from.let { it == null || comparator(q, it) >= 0 } && to.let { it == null || comparator(q, it) <= 0 }
}
