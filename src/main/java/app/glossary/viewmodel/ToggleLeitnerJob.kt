/*
 * Flips the current word between learned and not learned in the local Leitner preferences, under
 * the updateJob lock so that toggles run one at a time. It reads the word from a Success value in
 * learningStateFlow and sets sourceFlow to LOADING. It then removes or inserts the word and sets
 * the opposite state. If that write throws, the exception is dropped and sourceFlow goes back to
 * the state that matched the word before the toggle.
 */
package app.glossary.viewmodel

import app.glossary.SmartDictResult
import kotlinx.coroutines.sync.withLock
import util.result.Resource2 as Resource

/**
 * 切換目前單字學習狀態
 *
 */
class ToggleLeitnerJob(
    private val viewModel: LearningStateViewModel
) {
    suspend operator fun invoke() = viewModel.updateJob.withLock {
        // Without repository access nothing changes, not even the LOADING marker.
        if (!viewModel.repository.hasAccess()) {
            return@withLock
        }

        // 取得目前的單字，若無則退出
        val wordWithLeitner = viewModel.learningStateFlow.value
            .let { it as? Resource.Success<*> }
            ?.data
            ?.let { (it as SmartDictResult).word() }
            ?: return@withLock

        // 將狀態原子鎖定於切換中
        while (true) {
            // The new value does not depend on current, so the loop ends once the swap succeeds
            // and sourceFlow holds LOADING whatever it held before.
            val current = viewModel.sourceFlow.value
            val updated = LearningState.LOADING
            if (viewModel.sourceFlow.compareAndSet(current, updated)) break
        }

        // 取得本地學習狀態
        val isCurrentlyActive =
            viewModel.preferences.isInLeitner(wordWithLeitner.word, wordWithLeitner.leitnerBox)

        if (isCurrentlyActive) {
            try {
                // 若正在學習中則停止學習
                viewModel.preferences.removeWord(wordWithLeitner.word, wordWithLeitner.leitnerBox)
                // 鎖定將狀態變更為不在學習中
                while (true) {
                    val current = viewModel.sourceFlow.value
                    val updated = LearningState.NOT_LEARNING
                    if (viewModel.sourceFlow.compareAndSet(current, updated)) break
                }
            } catch (e: Exception) {
                // 失敗時還原為學習中
                while (true) {
                    val current = viewModel.sourceFlow.value
                    val updated = LearningState.LEANING
                    if (viewModel.sourceFlow.compareAndSet(current, updated)) break
                }
            }
        } else {
            try {
                // 若尚未學習則開始學習
                viewModel.preferences.insertWord(wordWithLeitner.word, wordWithLeitner.leitnerBox)
                // 鎖定將狀態變更為在學習中
                while (true) {
                    val current = viewModel.sourceFlow.value
                    val updated = LearningState.LEANING
                    if (viewModel.sourceFlow.compareAndSet(current, updated)) break
                }
            } catch (e: Exception) {
                // 失敗時還原為不在學習中
                while (true) {
                    val current = viewModel.sourceFlow.value
                    val updated = LearningState.NOT_LEARNING
                    if (viewModel.sourceFlow.compareAndSet(current, updated)) break
                }
            }
        }
    }

}
