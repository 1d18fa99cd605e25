/*
 * Deletes the shown test under the mutex and marks it loading, then emits the next test or a
 * failure state.
 */
package app.placementtest.viewmodel

import kotlinx.coroutines.sync.withLock
import util.result.Resource2
import util.result.toFailure

suspend fun TestViewModel.removeTest() {
    mutex.withLock {
        // With no current test data, nothing is deleted.
        val currentTest = testState.value.dataOrNull ?: return
        val loading = Resource2.Loading(currentTest)
        testState.value = loading
        try {
            repository.deleteTest(currentTest.id)
            emitNextTest()
        } catch (e: Exception) {
            testState.value = loading.toFailure(e)
        }
    }
}
