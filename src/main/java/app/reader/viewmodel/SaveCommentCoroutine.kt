/*
 * Saves a comment through the repository, posting the comment as success or the exception as error
 * to statusLiveData.
 */
package app.reader.viewmodel

import util.result.Resource

suspend fun saveComment(viewModel: BookViewModel,bookId: String,comment:String) {
    try {
        viewModel.repository.saveComment(bookId,comment)
        viewModel.statusLiveData.postValue(Resource.success(comment))
    } catch (e: Exception) {
        viewModel.statusLiveData.postValue(Resource.error(null, e))
    }
}
