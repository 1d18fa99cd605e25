/*
 * Compares two Date values in the Function2 form that RangeFilter.matches takes, with one shared
 * instance.
 */
package app.filter

import java.util.Date

class DateCompareFunction : Function2<Date, Date, Int> {

    companion object {
        @JvmField
        val instance = DateCompareFunction()
    }

    override fun invoke(t1: Date, t2: Date): Int {
        // Negative, zero or positive as t1 is before, equal to or after t2.
        return t1.compareTo(t2)
    }
}
