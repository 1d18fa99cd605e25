package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model.quiz.BaseQuestion
import app.model.quiz.Story.StoryCategory
import app.repository.DefaultRepository
import app.repository.PlacementTestRepository
import kotlinx.coroutines.launch
import util.result.Resource

/**
 * The answered questions of a finished placement test, loaded per story category for review.
 */
class PlacementTestViewModel : ViewModel() {
    private val repository: PlacementTestRepository = DefaultRepository.getInstance()

    /** One holder per category, created on first use and kept for the view model's lifetime. */
    val questionsByCategory = HashMap<StoryCategory, MutableLiveData<Resource<List<BaseQuestion>>>>()

    /** Loads the questions of the test's story; the questions loaded before stay while loading. */
    fun loadQuestions(testId: String?, category: StoryCategory) {
        val holder = questionsByCategory.getOrPut(category) { MutableLiveData() }
        holder.value = Resource.loading(holder.value?.data)
        viewModelScope.launch {
            try {
                holder.value = Resource.success(repository.getQuestions(testId!!, category))
            } catch (e: Exception) {
                holder.value = Resource.error(holder.value?.data, e)
            }
        }
    }
}
