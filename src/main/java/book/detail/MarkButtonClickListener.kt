/*
 * Likes the fragment's book on click. saveLike runs only when likedLiveData's data is not true, so
 * null or false trigger a save and an already liked book is left alone.
 */
package book.detail

import android.view.View
import app.databinding.BookDetailBinding

class MarkButtonClickListener(
    val fragment: BookFragment,
    val binding: BookDetailBinding
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Records saveButton as the fragment's button before saving.
        fragment.button = binding.saveButton
        val viewModel = fragment.bookViewModel
        val like = viewModel.likedLiveData.value
        if (like?.data != true) {
            fragment.bookViewModel.saveLike(fragment.bookId, true)
        }
    }
}
