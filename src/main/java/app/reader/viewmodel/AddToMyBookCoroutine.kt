package app.reader.viewmodel

import androidx.lifecycle.viewModelScope
import ir.caldenix.account.content.ReaderSyncWorker
import kotlinx.coroutines.launch

internal fun BookViewModel.addToMyBook() {
    viewModelScope.launch {
        // The book is read when the coroutine runs, so nothing happens if none has loaded yet.
        val book = this@addToMyBook.book ?: return@launch
        // Failures are ignored; the book is only added and synced when no log exists yet.
        runCatching {
            if (repository.loadBook(book.id) == null) {
                repository.addToMyBook(book)
                ReaderSyncWorker.enqueueSync(1)
            }
        }
    }
}
