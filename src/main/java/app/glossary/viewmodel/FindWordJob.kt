/*
 * Looks up a query through the web API and publishes Loading, then Success, Failure or Empty, to
 * learningStateFlow, all while holding the loadJob lock. After any successful lookup, whether or
 * not it found a word, it launches FetchLearningStatesJob in viewModelScope to refresh sourceFlow.
 * A failed lookup skips that refresh.
 */
package app.glossary.viewmodel

import androidx.lifecycle.viewModelScope
import ir.caldenix.data.CaldeNixApi
import ir.caldenix.data.WebService
import ir.caldenix.glossary.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.glossary.SmartDictResult as LearningInfo
import util.result.Resource2 as Resource
import util.result.UiText
import app.task2.AuthResult

class FindWordJob(private val viewModel: LearningStateViewModel, private val query: String?) {
    class FindWordLookupJob(val query: String) {

        /**
         * Unwraps the API reply through the shared client holder into an AuthResult.
         */
        suspend operator fun invoke(): AuthResult<LearningInfo> {
            val service = WebService.ApiClientHolder.instance
            return service.unwrap(
                service.api.lookupSmartDict(
                    CaldeNixApi.SmartDictLookupParam(query),
                ),
            )
        }
    }

    /**
     * The whole body runs under loadJob, so a second lookup waits until the first has published
     * its result.
     */
    suspend operator fun invoke(): Unit = viewModel.loadJob.withLock {
        if (!query.isNullOrEmpty()) {
            // 先告知 UI 正在讀取中，並清空可能留存的單字資訊
            viewModel.learningStateFlow.value = Resource.Loading<Any>()

            // 從 API 取得單字資料
            val wordResult: AuthResult<LearningInfo> = withContext(Dispatchers.IO) {
                FindWordLookupJob(query)()
            }

            if (!wordResult.isSuccess) {
                // 若失敗則直接回傳錯誤，並不更新學習狀態
                viewModel.learningStateFlow.value = Resource.Failure(wordResult.exception as? Exception ?: Exception(wordResult.exception), null)
                return@withLock
            }

            val it = wordResult.result as LearningInfo
            if (it.word() != null) {
                // 回傳單字查詢結果
                viewModel.learningStateFlow.value = Resource.Success(wordResult.result)
            } else {
                val message = wordResult.message()
                val uiText: UiText = message?.let { msg ->
                    UiText.Plain(msg)
                } ?: UiText.StringResource(R.string.word_not_found)


                // 若查無單字則發送空狀態與錯誤訊息
                viewModel.learningStateFlow.value = Resource.Empty(uiText)
            }
            // 單字更新後重新取得學習狀態
            viewModel.viewModelScope.launch { FetchLearningStatesJob(viewModel)() }
        } else {
            // A null or empty query makes no request: the view shows an empty state with no
            // message, and learning is unavailable.
            viewModel.learningStateFlow.value = Resource.Empty(null)
            viewModel.sourceFlow.value = LearningState.UNAVAILABLE
        }
    }
}
