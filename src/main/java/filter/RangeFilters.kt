package filter

import app.filter.RangeFilter
import java.util.Date

/** The audience filters a push carries (see app.filter.RangeFilter for the JSON forms), by value type. */
class IntRangeFilter : RangeFilter<Int>()

class LongRangeFilter : RangeFilter<Long>()

class DateRangeFilter : RangeFilter<Date>()
