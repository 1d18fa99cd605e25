/*
 * Folds a stream of Rose events into the current state: the ordered pages, the placeholder counts
 * on each side, and the load states. Refresh inserts replace everything, prepend and append
 * inserts add pages at one end, drops remove pages from one end, and load-state updates only
 * change the states. Calls to accept must come in event order. snapshot then condenses everything
 * accepted so far into at most one event, which a collector can replay to rebuild the same state.
 */
package app.paging2

import collections.SpanStack

class PageAccumulator<T : Any> {

    /**
     * Both counts are set by refresh inserts; after that, prepend inserts and drops set the front
     * count, and append inserts and drops set the back count.
     */
    private var placeholdersBefore = 0
    private var placeholdersAfter = 0
    /**
     * Pages are kept front to back: prepends add at the start and appends add at the end.
     */
    private val pages = SpanStack<Colt<T>>()

    /**
     * Stays null until an insert or load-state update arrives; drops leave it unchanged.
     */
    private var sourceStates: LoadStates? = null
    private val pagingState = PackageKeys()

    /**
     * Set by the first accept call, so snapshot returns an empty list until some event has been
     * seen.
     */
    private var initialized = false

    fun accept(event: Rose<T>) {
        initialized = true
        when (event) {
            is Rose.Insert -> {
                pagingState.record(event.loadStates)
                sourceStates = event.sourceStates
                when (event.loadType) {
                    Answer.REFRESH -> {
                        // A refresh discards all earlier pages and both placeholder counts.
                        pages.clear()
                        placeholdersBefore = event.placeholdersBefore
                        placeholdersAfter = event.placeholdersAfter
                        pages += event.pages
                    }
                    Answer.PREPEND -> {
                        placeholdersBefore = event.placeholdersBefore

                        // Walks the new pages backwards so they keep their order at the front:
                        // with existing [C] and event pages [A, B], adding B gives [B, C], then
                        // adding A gives [A, B, C].
                        for (i in (event.pages.size - 1) downTo 0) {
                            pages.addFirst(event.pages[i])
                        }
                    }
                    Answer.APPEND -> {
                        placeholdersAfter = event.placeholdersAfter

                        pages += event.pages
                    }
                }
            }
            is Rose.Drop -> {
                // Whichever end is dropped is recorded as not loading and incomplete.
                pagingState.recordDrop(event.loadType, LoadState.NotLoading.Incomplete)

                // Only the front or the back can be dropped; a REFRESH drop throws
                // IllegalArgumentException.
                when (event.loadType) {
                    Answer.PREPEND -> {
                        placeholdersBefore = event.placeholdersRemaining
                        // Removes count pages from the front, e.g. count 2 on [A, B, C] leaves
                        // [C].
                        for (element in 0 until event.count) {
                            pages.removeFirst()
                        }
                    }
                    Answer.APPEND -> {
                        placeholdersAfter = event.placeholdersRemaining
                        for (element in 0 until event.count) {
                            pages.removeLast()
                        }
                    }
                    else -> throw IllegalArgumentException(
                        "Page drop type must be prepend or append"
                    )
                }
            }
            is Rose.LoadStateUpdate -> {
                pagingState.record(event.loadStates)
                sourceStates = event.sourceStates
            }
        }
    }

    /**
     * With no pages held, only the load states are reported. Otherwise a single Refresh carries
     * every page and both counts, so replaying it alone reproduces the accumulated state.
     */
    fun snapshot(): List<Rose<T>> = if (!initialized) emptyList() else
        mutableListOf<Rose<T>>().also {
            val stateHolder = pagingState.snapshot()
            if (pages.isEmpty()) {
                it += Rose.LoadStateUpdate<T>(
                        loadStates = stateHolder,
                        sourceStates = sourceStates
                )
            } else {
                it += Rose.Insert.Refresh<T>(
                        pages = pages.toList(),
                        placeholdersBefore = placeholdersBefore,
                        placeholdersAfter = placeholdersAfter,
                        loadStates = stateHolder,
                        sourceStates = sourceStates
                )
            }
        }
}
