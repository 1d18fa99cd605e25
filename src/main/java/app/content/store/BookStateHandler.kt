/*
 * Dispatches on kind to one of two jobs: kind 0 writes an array of DbStory rows through the insert
 * adapter of a StoryDaoImpl on the given SQLite connection and returns null, and kind 1 renders a
 * Resource holding a DetailedBook into a BookFragment's view binding. For kind 1 the owner is the
 * fragment and extra is the progress view, and each emission resets every view it touches rather
 * than relying on what an earlier emission left behind. A loading emission only swaps content for
 * progress and shimmer. Any other emission hides progress, binds the book if there is one, and
 * then, for a failure, covers everything with the error view. Other kinds return Unit.
 */
package app.content.store

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.sqlite.SQLiteConnection
import app.account.UserAccount
import app.db.model.DbStory
import app.image.ImageLoader
import app.listeners.ClickActionHandler
import app.listeners.ClickHandler4
import app.locale.TextFormatter
import app.network.isInternetAvailable
import app.profile.ui.ItemClickListener
import app.toast.ToastUtils
import book.detail.BookFragment
import book.detail.BookSearchClickListener
import book.detail.MarkButtonClickListener
import book.detail.MultiClickListener
import book.detail.ViewInvoker
import ir.caldenix.R
import ir.caldenix.base.view.BadgeView
import ir.caldenix.reader.ui.view.ReviewView
import markup.toSpannedWithGetter
import reader.model.DetailedBook
import util.result.Resource
import util.result.LoadState

internal class BookStateHandler(
    private val kind: Int,
    val owner: Any,
    val extra: Any,
) : (Any?) -> Any? {

    override fun invoke(o1: Any?): Any? =
        when (kind) {
            // owner must be a StoryDaoImpl, extra an Array<DbStory> and o1 the open connection;
            // any other types make the casts throw ClassCastException.
            0 -> {
                (owner as StoryDaoImpl).insertAdapter
                    .insert(o1 as SQLiteConnection, extra as Array<DbStory>)
                null
            }
            // Renders a loaded Resource into the fragment. extra is the progress view, which is visible
            // only while loading.
            1 -> {
                val result = o1 as Resource<*>
                val fragment = owner as BookFragment
                val progress = extra as View
                when {
                    // A loading Resource that already carries a value is still shown only as
                    // loading; the value is not read in this branch.
                    result.state === LoadState.LOADING -> {
                        // Both the content and the error view are hidden, so only the progress
                        // view and the shimmer remain on screen.
                        fragment.binding.run {
                            contentLayout.visibility = View.GONE
                            progress.visibility = View.VISIBLE
                            loadingView.visibility = View.GONE
                            shimmerLayout.showShimmer(true)
                        }
                    }
                    else -> {
                        val binding = fragment.binding
                        val shimmer = binding.shimmerLayout
                        // Shimmer and progress are cleared for success and failure alike, before
                        // the value is looked at.
                        shimmer.hideShimmer()
                        progress.visibility = View.GONE
                        // A failure can still carry a value; the book is then rendered first and
                        // covered by the error view further down.
                        if (result.value != null) {
                            val book = result.value as DetailedBook
                            // Rebinding happens only when the id changes, so repeated emissions of
                            // the same book skip bindBook; a fragment whose book is still null is
                            // bound as long as book.id is not null.
                            if (fragment.book?.id != book.id) {
                                fragment.bindBook(book)
                            }
                            // The description is missing and cannot be fetched while offline
                            val showDescriptionLoadingError =
                                book.description == null && !fragment.requireActivity().isInternetAvailable()
                            fragment.bookViewModel.reloadReadingPosition()
                            fragment.binding.contentLayout.visibility = View.VISIBLE
                            fragment.binding.loadingView.visibility = View.GONE
                            val badge = binding.ownedBadge
                            badge.text = book.level
                            // Visibility is read back from badge.text, so a null or empty level
                            // hides the badge.
                            badge.visibility = if (!TextUtils.isEmpty(badge.text)) View.VISIBLE else View.GONE
                            val flag = binding.firstCard
                            val cover = binding.coverImage
                            // Matching is exact: "us" or "US" shows the US flag, "uk", "br", "UK"
                            // or "BR" the UK flag, and any other value, including mixed case such
                            // as "Us" or null, hides the flag card.
                            when (book.audioAccent) {
                                "us", "US" -> {
                                    flag.visibility = View.VISIBLE
                                    cover.setImageResource(R.drawable.ic_flag_usa)
                                }
                                "uk", "br", "UK", "BR" -> {
                                    flag.visibility = View.VISIBLE
                                    cover.setImageResource(R.drawable.ic_flag_uk)
                                }
                                else -> flag.visibility = View.GONE
                            }
                            binding.newBadge.visibility = if (book.isFree) View.VISIBLE else View.GONE
                            val cancelListener = MultiClickListener(fragment, book, binding, 0)
                            binding.cancelButton.setOnClickListener(cancelListener)
                            binding.addButton.setOnClickListener(ClickHandler4(fragment, 4))
                            // Each counter card below is shown only for a positive count; at zero
                            // the text is still set but its card is hidden.
                            binding.languageText.text = book.readCount.toString()
                            binding.statsCard.visibility = if (book.readCount > 0) View.VISIBLE else View.GONE
                            binding.dateText.text = book.likes.toString()
                            binding.infoCard.visibility = if (book.likes > 0) View.VISIBLE else View.GONE
                            binding.footerText.text = TextFormatter.format(book.wordsCount)
                            binding.percentText.text = TextFormatter.format(book.uniqueWords)
                            binding.uniqueWordsView.visibility = if (book.uniqueWords > 0) View.VISIBLE else View.GONE
                            // Integer division gives whole minutes, so fewer than 100 words yields
                            // 0; for example 13,000 words gives 130, split into 2 hours and 10
                            // minutes.
                            val readTime = book.wordsCount / 100
                            val readHours = readTime / 60
                            val readMins = readTime % 60
                            // With 130 the first branch uses the hour-and-minute string; 120
                            // leaves 0 minutes and picks the hour-only string; 50 is under 60 and
                            // uses the minute string.
                            binding.pagesText.text = when {
                                readTime >= 60 && readMins > 0 -> fragment.requireActivity().getString(
                                    R.string.book_read_limit_hour_content,
                                    TextFormatter.format(readHours),
                                    TextFormatter.format(readMins),
                                ).toSpannedWithGetter(fragment.requireActivity())
                                readTime >= 60 -> fragment.requireActivity().getString(
                                    R.string.book_read_limit_hour,
                                    TextFormatter.format(readHours),
                                ).toSpannedWithGetter(fragment.requireActivity())
                                else -> fragment.requireActivity().getString(
                                    R.string.book_read_limit_minute,
                                    TextFormatter.format(readTime),
                                ).toSpannedWithGetter(fragment.requireActivity())
                            }
                            // The rating label and the description are shown or hidden together,
                            // following whether a description exists.
                            if (book.description != null) {
                                binding.ratingText.visibility = View.VISIBLE
                                binding.descriptionText.visibility = View.VISIBLE
                                binding.descriptionText.text = book.description?.toSpannedWithGetter(fragment.requireActivity())
                            } else {
                                binding.ratingText.visibility = View.GONE
                                binding.descriptionText.visibility = View.GONE
                            }
                            val tagsContainer = binding.tagsContainer
                            // Cleared first so a repeated emission does not stack a second set of
                            // topic badges.
                            tagsContainer.removeAllViews()
                            tagsContainer.visibility = if (!book.topics.isNullOrEmpty()) View.VISIBLE else View.GONE
                            // Has to come after the line above, since tagsLayout copies
                            // tagsContainer's visibility.
                            binding.tagsLayout.visibility = if (tagsContainer.visibility == View.VISIBLE) View.VISIBLE else View.GONE
                            val inflater = LayoutInflater.from(fragment.requireActivity())
                            // A null topics array adds nothing; each topic gets its own BadgeView,
                            // inflated without attaching and then added.
                            for (topic in book.topics ?: emptyArray()) {
                                tagsContainer.addView((inflater.inflate(R.layout.view_author_tag, binding.tagsContainer, false) as BadgeView).apply { text = topic })
                            }
                            // Hidden only in the missing-description-while-offline case, which
                            // also raises the toast below.
                            binding.infoLayout.visibility = if (!showDescriptionLoadingError) View.VISIBLE else View.GONE
                            // Avatar and name come from the signed-in account, not the book; with
                            // no user the avatar is loaded from null and the name falls back to
                            // the anonymous string.
                            val profile = UserAccount.getInstance().getUser()
                            ImageLoader.loadImage(binding.thumbnailImage, profile?.avatar)
                            binding.countText.text = profile?.nickname.orEmpty().ifEmpty { fragment.requireActivity().getString(R.string.anonymous) }
                            binding.searchButton.setOnClickListener(BookSearchClickListener(fragment, binding))
                            binding.saveButton.setOnClickListener(MarkButtonClickListener(fragment, binding))
                            binding.removeButton.setOnClickListener(ClickActionHandler(1, fragment, binding))
                            binding.moreReviewsButton.setOnClickListener(ItemClickListener(2, fragment, book))
                            val layout = binding.actionsLayout
                            val reviews = book.reviews
                            layout.run {
                                // i ends as the number of reviews bound, which is also the first
                                // child index to drop.
                                var i = 0
                                // Reuse existing review views and add new ones as needed
                                for (review in reviews ?: emptyList()) {
                                    val existing = getChildAt(i) as? ReviewView
                                        ?: ReviewView(fragment.requireActivity(), null).also { addView(it) }
                                    existing.bindData(review)
                                    i++
                                }
                                // Remove review views left over from a longer previous list
                                for (j in childCount - 1 downTo i) {
                                    removeViewAt(j)
                                }
                            }
                            // The toast comes only after all views are set, so it appears over the
                            // fully rendered state.
                            if (showDescriptionLoadingError) {
                                ToastUtils.showLongRes(fragment.requireActivity(), R.string.book_description_loading_error)
                            }
                        }
                        val localState = result.state
                        // Checked after the value branch, so a failure always ends with content
                        // hidden and the error view shown, whether or not a value was rendered
                        // above.
                        if (localState === LoadState.FAILURE) {
                            val master = fragment.binding.run {
                                contentLayout.visibility = View.GONE
                                loadingView.visibility = View.VISIBLE
                                loadingView
                            }
                            val error = result.throwable
                            val emptyPressListener = ViewInvoker(fragment, 0)
                            // The error view receives the throwable, which may be null, and a
                            // retry callback that invokes ViewInvoker(fragment, 0).
                            master.showError(error) { emptyPressListener() }
                        }
                        Unit
                    }
                }
            }
            // The last kind was a library internal merged in by R8; it stands in
            // BookStateHandlerLibraryBranches.kt, kept out of the build.
            else -> Unit
        }
}
