/*
 * Three task states: Running and Complete carry a word-list action, and Failure carries the thrown
 * error.
 */
package util.result

import app.glossary.viewmodel.WordListViewModel

sealed interface TaskState <E> {
	data class Complete <E>(val event: WordListViewModel.ListAction): TaskState <E>
	data class Running <E>(val event: WordListViewModel.ListAction): TaskState <E>
	data class Failure <E>(val throwable: Throwable): TaskState <E>
}
