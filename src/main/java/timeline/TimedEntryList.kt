package timeline

/**
 * Lists that change over time: entries keyed by ascending timestamps. getListAt gives the list
 * in force at a timestamp, indexOfTimestamp the index of the next timestamp after one (-1 if
 * none), getTimestamp the timestamp at an index, size2 how many timestamps there are.
 */
interface TimedEntryList {
    fun reset()

    fun getListAt(timestamp: Long): List<*>

    fun indexOfTimestamp(timestamp: Long): Int

    fun getTimestamp(position: Int): Long

    fun size2(): Int
}
