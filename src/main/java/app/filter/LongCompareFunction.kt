package app.filter

/** Function to compare two [Long] values. */
val LongCompareFunction: (Long, Long) -> Int = { long1, long2 -> long1.compareTo(long2) }
