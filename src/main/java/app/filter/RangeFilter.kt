/*
 * Decides whether a value passes a filter read from JSON by Gson, where each field that is set is
 * a separate condition. matches checks the conditions in a fixed order and returns true at the
 * first one that holds, so they combine as OR. Fields left null are skipped, so a filter with
 * nothing set returns false for any non-null value. Ordering checks go through the caller's
 * comparator, while equal_with and in_values use equals.
 */
package app.filter

import com.google.gson.annotations.SerializedName

/*filter can be
* - equal_with: Q
* - greater_than: Q
* - less_than: Q
* - between: [from-Q;to-Q]
* - betweens: [<[from-Q;to-Q]>]
* - outside: [<[from-Q;to-Q]>]
* - in_values: [<Q>]
* */
open class RangeFilter<T> {

    @SerializedName("equal_with")
    private var equalWith: T? = null

    @SerializedName("greater_than")
    private var greaterThan: T? = null

    @SerializedName("less_than")
    private var lessThan: T? = null

    @SerializedName("between")
    private var between: RangeInterval<T>? = null

    @SerializedName("betweens")
    private var betweens: List<RangeInterval<T>>? = null

    @SerializedName("outside")
    private var outside: List<RangeInterval<T>>? = null

    @SerializedName("in_values")
    private var inValues: List<T>? = null

    /**
     * Each bound is checked on its own: with greater_than 10 and less_than 3 and an integer
     * comparator, 12 and 1 match but 5 does not.
     */
    fun matches(q: T, comparator: Function2<T, T, Int>): Boolean {
        // Compared with equals, not the comparator.
        if (equalWith == q) {
            return true
        }
        if (greaterThan != null) {
            // Strict, so a value equal to greaterThan does not pass here.
            if (comparator.invoke(q, greaterThan!!) > 0) {
                return true
            }
        }
        if (lessThan != null) {
            if (comparator.invoke(q, lessThan!!) < 0) {
                return true
            }
        }
        if (between != null) {
            if (between!!.contains(q, comparator)) {
                return true
            }
        }
        if (betweens != null) {
            for (rangeInterval in betweens!!) {
                if (rangeInterval.contains(q, comparator)) {
                    return true
                }
            }
        }
        if (outside != null) {
            // An empty outside list is ignored rather than matching every value.
            if (outside!!.isNotEmpty()) {
                // matches only when the value lies outside every interval
                if (outside!!.none { rangeInterval -> rangeInterval.contains(q, comparator) }) {
                    return true
                }
            }
        }
        if (inValues != null) {
            // Membership also uses equals, not the comparator.
            if (inValues!!.contains(q)) {
                return true
            }
        }
        return false
    }
}
