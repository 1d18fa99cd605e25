/*
 * Renders each CourseUiState emitted by the course view model onto the fragment's views. For a
 * state that is not incomplete, it first refreshes the level button's text and icon and submits
 * the lessons, with the selected level as header, to the list adapter. It then takes the first
 * matching branch of loading, syncing, error or idle and sets the progress indicator, placeholder,
 * loading view and progress bar for it. Views that a branch leaves alone keep what an earlier
 * emission set, and the empty checks read whatever list was last submitted.
 */
package ir.caldenix.content.course.ui

import app.course.Level
import app.toast.ToastUtils
import app.locale.LocaleConfig
import app.locale.TextFormatter
import app.network.isInternetAvailable
import app.error.isConnectionError
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import errors.ErrorIntentFactory
import android.view.View
import course.viewmodel.CourseViewModel
import kotlinx.coroutines.flow.FlowCollector
import ir.caldenix.R
import ir.caldenix.glide.AppGlideModule

/**
 * Collects list state changes and updates the UI accordingly.
 *
 * Handles different states:
 * - Incomplete state with loading progress
 * - Complete state with lessons list
 * - Error state with retry option
 * - Empty state when no lessons are available
 */
internal class ListStateCollector(private val fragment: CourseFragment) : FlowCollector<CourseViewModel.CourseUiState> {
    override suspend fun emit(value: CourseViewModel.CourseUiState) {
        val state = value

        // Incomplete states leave the level button and the last submitted list as they were, so
        // the branches below still judge emptiness from earlier data.
        if (!state.isIncomplete) {
            fragment.binding.placeholder.root.visibility = View.GONE
            fragment.binding.loadingView.visibility = View.GONE
            fragment.binding.toolbar.title = ""
            fragment.binding.levelButton.apply {
                visibility = View.VISIBLE
                fragment.binding.levelIcon.visibility = View.VISIBLE
                // The tag holds the level last drawn, so text and icon are redone only when the
                // selected level differs from it by equals.
                val lastLevel = tag as? Level

                val selectedLevel = state.selectedLevel
                if (selectedLevel != lastLevel) {
                    // A null level or a null titleSl gives null text, which clears the button
                    // text.
                    val text = selectedLevel?.titleSl?.let {
                        TextFormatter.application(it, LocaleConfig.defaultLanguage)
                    }

                    setText(text)
                    setTag(selectedLevel)

                    // With a null level the icon is not reloaded and keeps its previous image.
                    if (selectedLevel != null) {
                        Glide.with(fragment.activity)
                            .load(
                                when (selectedLevel.listOrder) {
                                    1 -> R.drawable.no1
                                    2 -> R.drawable.no2
                                    3 -> R.drawable.no3
                                    4 -> R.drawable.no4
                                    5 -> R.drawable.no5
                                    else -> 0
                                }
                            )
                            .transition(DrawableTransitionOptions().transition(AppGlideModule.transitionFactory))
                            .into(fragment.binding.levelIcon)
                    }
                }

            }

            val list = state.lessons
            val syncedList = fragment.listAdapter
            // The header is assigned before submitList, so the list goes in with the current level
            // already set.
            syncedList.header = state.selectedLevel
            syncedList.submitList(list)
        }

        // Loading and syncing render the same way: the indicator and progress bar show, and the
        // placeholder shows only while the adapter holds no items.
        if (state.isLoading) {
            fragment.binding.progressIndicator
                .show()
            fragment.binding.placeholder.root.visibility = if (fragment.listAdapter.currentList.isEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            fragment.binding.loadingView.visibility = View.GONE
            fragment.binding.progressBar.visibility = View.VISIBLE
        } else if (state.isSyncing) {
            fragment.binding.progressIndicator
                .show()
            fragment.binding.placeholder.root.visibility = if (fragment.listAdapter.currentList.isEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            fragment.binding.loadingView.visibility = View.GONE
            fragment.binding.progressBar.visibility = View.VISIBLE
        } else if (state.error != null) {
            val context = fragment.activity
            fragment.binding.progressIndicator
                .hide()
            fragment.binding.placeholder.root.visibility = View.GONE
            fragment.binding.progressBar.visibility = View.GONE
            val adapter = fragment.listAdapter
            // The full-screen retry message is used only for a connection error with nothing
            // listed; any other error, or a connection error over an existing list, becomes a long
            // toast and the list stays visible.
            if (state.error.isConnectionError() && adapter.currentList.isEmpty()) {
                fragment.binding.loadingView.apply {
                    visibility = View.VISIBLE
                    // The text tells apart a failed request while internet is available from being
                    // offline, and retry reloads both the course and the message overview.
                    showMessageRes(
                        message = if (context.isInternetAvailable()) R.string.msg_connection_error else R.string.msg_disconnected_error,
                        icon = R.drawable.ic_no_internet,
                        actionText = R.string.d_l_b_p,
                        action = {
                            fragment.viewModel.loadCourse()
                            fragment.viewModel.loadMessageOverview()
                        }
                    )
                }
            } else {
                ToastUtils.showLongText(
                    context = context,
                    text = ErrorIntentFactory.messageOf(context, state.error)
                )
            }
        } else {
            // Idle state: with no items the loading view shows the empty-list message with no
            // icon, action text or action.
            fragment.binding.progressIndicator
                .hide()
            fragment.binding.placeholder.root.visibility = View.GONE
            fragment.binding.progressBar.visibility = View.GONE
            if (fragment.listAdapter.currentList.isEmpty()) {
                fragment.binding.loadingView.apply {
                    visibility = View.VISIBLE
                    showMessageRes(R.string.msg_list_empty, 0, 0, null)
                }
            } else {
                fragment.binding.loadingView.visibility = View.GONE
                // Only on the first create does the list scroll to the current lesson. For
                // example, with itemCount 10, index 5 jumps to position 4, leaving one item above,
                // while index 8 or 9 smooth-scrolls to 9. Index 0 or no match (-1) does not
                // scroll.
                if (fragment.isFirstCreate) {
                    val index = fragment.listAdapter.currentList.indexOfFirst { it.isCurrent }
                    if (index > 0) {
                        if (index < fragment.listAdapter.itemCount - 2) {
                            fragment.binding.recyclerView.scrollToPosition(
                                maxOf(
                                    0,
                                    index - 1
                                )
                            )
                        } else {
                            fragment.binding.recyclerView
                                .smoothScrollToPosition(fragment.listAdapter.itemCount - 1)
                        }
                    }
                    // The flag is cleared after the first non-empty idle render, so later
                    // emissions don't move the user's scroll position.
                    fragment.isFirstCreate = false
                }
            }
            // The notice comes from the current levels value and is null when that value is null.
            val notice = fragment.viewModel.levels.value?.getMessage()
            fragment.showNotice(notice)
        }
    }
}
