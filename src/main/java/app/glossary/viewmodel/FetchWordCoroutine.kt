/*
 * Loads one word for a WordViewModel, publishes the outcome as a Resource in _selectedWord, and
 * then starts loading its learning states. Each call runs in viewModelScope under wordMutex, so
 * overlapping calls update state one after another instead of interleaving. The lookup goes to
 * wordRepository when the local glossary is ready, and otherwise to two server requests run on the
 * IO dispatcher.
 */
package app.glossary.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * Returns at once; the results arrive later through _selectedWord and _learningStates.
 */
internal fun WordViewModel.fetchWord(word: String?) {
    viewModelScope.launch {
        wordMutex.withLock {
            if (word == null) {
                _selectedWord.value = Resource.Empty(null)
                _learningStates.value = emptyList()
                // This return comes before the try block, so wordRepository.close() is not called
                // for a null word.
                return@withLock
            }
            // Observers see Loading until one of the branches below sets Success, Empty or
            // Failure.
            _selectedWord.value = Resource.Loading()

            try {
                // Search the local database when it is ready, otherwise ask the server.
                val useLocalFirst = GlossaryRepositoryImpl.provider.get().isReady()

                if (useLocalFirst) {
                    // The query is lowercased with the default locale, so "Apple" is searched as
                    // "apple", and the exact check below can still pick an entry spelled "Apple".
                    val localWords = wordRepository.findWords(word.lowercase(Locale.getDefault()), exact = true)
                    if (localWords.isNotEmpty()) {
                        // Prefer an exact match, then a case-insensitive one, then the first result.
                        val exactWord = localWords.find { it.word == word }
                        if (exactWord != null) {
                            _selectedWord.value = Resource.Success(exactWord)
                            onWordLoaded()
                            fetchLearningStates(exactWord)
                        } else {
                            val similarWord = localWords.find { it.word.equals(word, ignoreCase = true) }
                            if (similarWord != null) {
                                _selectedWord.value = Resource.Success(similarWord)
                                onWordLoaded()
                                fetchLearningStates(similarWord)
                            } else {
                                // This is reached when no entry matches ignoring case, for example
                                // a search for "run" that returns only "running".
                                _selectedWord.value = Resource.Success(localWords[0])
                                fetchLearningStates(localWords[0])
                                onWordLoaded()
                            }
                        }
                    } else {
                        _selectedWord.value = Resource.Empty(null)
                    }
                } else {
                    // The search asks for exact matches on the first page of ten, and only the
                    // first hit is used.
                    val result = withContext(Dispatchers.IO) {
                        ApiClient.Holder.INSTANCE.run {
                            execute(webService.searchWords(word.lowercase(Locale.getDefault()), exact = true, page = 1, pageSize = 10))
                        }
                    }
                    if (result.isSuccess) {
                        if (!result.result.isNullOrEmpty()) {
                            val wordResult = withContext(Dispatchers.IO) {
                                ApiClient.Holder.INSTANCE.run {
                                    // A second request fetches the full entry using the id of the
                                    // first search hit.
                                    execute(webService.getWord(result.result!![0].id))
                                }
                            }
                            if (!wordResult.isSuccess) {
                                _selectedWord.value = Resource.Failure(wordResult.exception, null)
                            } else {
                                _selectedWord.value = Resource.Success(wordResult.result!!)
                                onWordLoaded()
                                fetchLearningStates(wordResult.result)
                            }
                        } else {
                            // A successful search with a null or empty list is reported as Empty,
                            // not Failure.
                            _selectedWord.value = Resource.Empty(null)
                        }
                    } else {
                        _selectedWord.value = Resource.Failure(result.exception, null)
                    }
                }
            } finally {
                // Runs after both branches and after any thrown exception, including the server
                // branch, which never reads the repository.
                wordRepository.close()
            }
        }
    }
}
