/*
 * Maps the word now shown to a LearningState in sourceFlow. The state is UNAVAILABLE when there is
 * no word or no repository access. Otherwise it is LEANING or NOT_LEARNING, depending on whether
 * the preferences hold the word in its Leitner box.
 */
package app.glossary.viewmodel

/**
 * 在加載本地狀態 (Word & Leitner) 後更新 UI 顯示的狀態
 *
 */
class FetchLearningStatesJob(
    private val viewModel: LearningStateViewModel,
) {
    suspend operator fun invoke() {
        val info = viewModel.learningStateView.value.dataOrNull
        // 此時應該擁有單字，若無則設為不可用並退出
        val word = info?.word()
        if (info == null || word == null) {
            viewModel.sourceFlow.value = LearningState.UNAVAILABLE
            return
        }

        // Access is checked first, so the preferences are consulted only when access is granted.
        val newState = when {
            !viewModel.repository.hasAccess() -> {
                LearningState.UNAVAILABLE
            }

            // 代表目前單字正在學習中
            viewModel.preferences.isInLeitner(word.word, word.leitnerBox) -> {
                LearningState.LEANING
            }

            else -> {
                LearningState.NOT_LEARNING
            }
        }

        viewModel.sourceFlow.value = newState
    }
}
