/*
 * Runs event application and snapshotting under one mutex, so a snapshot never sees an event that
 * is only partly applied, and it keeps the index of the latest applied event.
 */
package app.paging2

import sync.TestStateStoreProvider
import sync.withLock
import kotlin.collections.IndexedValue

/**
 * Keeps the received page events together with the index of the last applied one.
 */
internal class PageStore<T : Any>() {
    private val pageFetcher = PageAccumulator<T>()
    private val mutex = TestStateStoreProvider.createMutex()
    private var lastIndex: Int = -1

    suspend fun snapshotPages(): List<IndexedValue<Rose<T>>> {
        mutex.withLock {
            val pages = pageFetcher.snapshot()
            // Numbers the snapshot events so the last one gets lastIndex, e.g. lastIndex 7 with
            // one event gives index 7.
            val index = lastIndex - pages.size + 1
            return pages.mapIndexed { idx, page -> IndexedValue(idx + index, page) }
        }
    }

    suspend fun applyEvent(s: IndexedValue<Rose<T>>) {
        mutex.withLock {
            lastIndex = s.index
            pageFetcher.accept(s.value)
        }
    }
}
