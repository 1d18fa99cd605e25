/*
 * Saves the text of inputField as the book's comment. It first puts statusLiveData into loading,
 * which keeps the previous comment as that state's data.
 */
package book.detail

import android.view.View
import app.databinding.BookDetailBinding
import util.result.Resource

class BookSearchClickListener(
    val fragment: BookFragment,
    val binding: BookDetailBinding
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val viewModel = fragment.bookViewModel
        val bookId = fragment.bookId
        val review = binding.inputField.text.toString()
        // The book's user review is used only when the status holds no data; both may be null.
        val currentReview = viewModel.statusLiveData.value?.data
            ?: viewModel.bookLiveData.value?.data
                ?.userReview
                ?.comment
        viewModel.statusLiveData.value = Resource.loading(currentReview)
        viewModel.saveComment(bookId, review)
    }
}
