/*
 * Implements a one-argument callback that picks its behavior by caseId and casts both target and
 * argument to that case's types, so any mismatch throws ClassCastException. Case 0 applies a paged
 * word-list Resource to WordListFragment: it either appends a new tail or replaces all rows and
 * resets the refresh listener. Cases 1 to 3 forward a configuration, set the SMS consent mode and
 * update the vitrine list. Case 4 and the else case move a tapped choice toward its place in a
 * challenge view.
 */
package app.listeners

import app.actions.ActionDispatcher
import app.challenge.Choice
import app.config.Configuration
import app.config.ConfigurationFactory
import app.error.isConnectionError
import errors.ErrorIntentFactory
import kotlin.jvm.functions.Function1
import app.interpolator.EaseInterpolator
import app.learn.ui.BlankChoiceChallengeView
import logging.AppLog
import androidx.core.view.OneShotPreDrawListener as OneShotPreDraw
import app.toast.ToastUtils
import app.profile.ConsentMode
import app.viewtasks.PendingViewAction
import app.viewutil.ViewLocation
import app.dictionary.WordItem
import ir.caldenix.content.learning.ui.challenge.ListenTapComposeChallengeView
import ir.caldenix.profile.ui.VerifyMobileFragment
import ir.caldenix.reader.ui.VitrineFragment
import ir.caldenix.uikit.widget.choice.ChoiceView
import util.result.LoadState
import util.result.Resource

class MultiFunction(
    val target: Any,
    val caseId: Int,
) : Function1<Any?, Any?> {

    override fun invoke(it: Any?): Any? {
        return when (caseId) {
            0 -> {
                // A null argument ends the call with Unit before any view is touched.
                val resultList = it as Resource<List<WordItem>>? ?: return Unit

                // status is asserted non-null here and below, so a Resource without a status
                // throws NullPointerException.
                AppLog.log("w0", resultList.status!!.name)
                with(target as WordListFragment) {
                    when (resultList.status!!) {
                        LoadState.LOADING -> {
                            binding.loadingView.showContent()
                            adapter.isLoading = true
                        }

                        LoadState.SUCCESS -> {
                            binding.loadingView.showContent()
                            adapter.isLoading = false
                            val pageKey = resultList.pageKey
                            val refresh = refreshListener
                            // Only a result that carries both a page key and data can extend or
                            // replace the list; otherwise the else branch empties it.
                            if (pageKey != null && resultList.data != null) {
                                // The append path needs a non-empty current list that is no longer
                                // than the new data. Example: with 20 rows shown and 40 received,
                                // lastIndex is 19, and rows 0 and 19 must equal data[0] and
                                // data[19].
                                if (adapter.items.size > 0 && adapter.items.size <= resultList.data!!.size) {
                                    val lastIndex = adapter.items.size - 1
                                    // The new list continues the current one: append only the new tail
                                    if (adapter.items.getOrNull(0) == resultList.data!![0] &&
                                        adapter.items.getOrNull(lastIndex) == resultList.data!![lastIndex]
                                    ) {
                                        // Both values are read before insertion. If the last fully
                                        // visible row is the old last row (19), the list scrolls
                                        // to position 20, which is the first appended row.
                                        val startIndex = layoutManager.findLastCompletelyVisibleItemPosition()
                                        val isSameEndPositionAfterLoad =
                                            layoutManager.findLastCompletelyVisibleItemPosition() == lastIndex
                                        // In the example, the tail is data[20 until 40]. Equal
                                        // sizes give an empty tail, so no insert is notified.
                                        val partition = resultList.data!!.subList(
                                            adapter.items.size,
                                            resultList.data!!.size
                                        )
                                        val items = adapter.items
                                        val insertAt = items.size
                                        if (!partition.isEmpty()) {
                                            items.addAll(insertAt, partition)
                                            adapter.notifyItemRangeInserted(insertAt, partition.size)
                                        }
                                        if (isSameEndPositionAfterLoad) {
                                            binding.recyclerView.scrollToPosition(startIndex + 1)
                                        }
                                        // Returning here skips the full replacement below.
                                        return Unit
                                    }
                                }

                                // Otherwise the whole list is replaced
                                val data = resultList.data
                                val items = adapter.items
                                if (!items.isEmpty()) {
                                    items.clear()
                                    adapter.notifyDataSetChanged()
                                }
                                if (data != null && !data.isEmpty()) {
                                    // After the clear, insertAt is 0, so the whole new list is
                                    // announced as one inserted range.
                                    val insertAt = items.size
                                    items.addAll(insertAt, data)
                                    adapter.notifyItemRangeInserted(insertAt, data.size)
                                }
                                // The scroll and the listener reset run only when rows were
                                // inserted; an empty data list leaves the refresh listener as it
                                // was.
                                if (adapter.items.size > 0) {
                                    binding.recyclerView.scrollToPosition(0)
                                    refresh.currentPage = 0
                                    refresh.loading = true
                                    refresh.previousTotal = 0
                                    refresh.reset()
                                }
                            } else {
                                // Without a page key or data, the rows are cleared and the scroll
                                // position and refresh listener are reset unconditionally.
                                val items = adapter.items
                                if (!items.isEmpty()) {
                                    items.clear()
                                    adapter.notifyDataSetChanged()
                                }
                                binding.recyclerView.scrollToPosition(0)
                                refresh.currentPage = 0
                                refresh.loading = true
                                refresh.previousTotal = 0
                                refresh.reset()
                                return Unit
                            }
                        }

                        LoadState.FAILURE -> {
                            // The loading flag is cleared for every failure, including the
                            // later-page failures that are not shown.
                            adapter.isLoading = false
                            val pageKey = resultList.pageKey
                            // Errors of later pages are not reported
                            if (pageKey == null || pageKey.offset == 1) {
                                val error = resultList.throwable
                                // A connection error shows the empty-error view, whose retry runs
                                // InvokeDispatcher case 0 and so calls
                                // wordListViewModel.loadMore(). Any other error keeps the content
                                // visible and toasts the message, which is null when there is no
                                // throwable.
                                if (error != null && error.isConnectionError()) {
                                    binding.loadingView.showEmptyError(resultList.throwable) { InvokeDispatcher(this, 0).invoke() }
                                } else {
                                    binding.loadingView.showContent()

                                    ToastUtils.showLongText(
                                        requireActivity(),
                                        resultList.throwable?.let { ErrorIntentFactory.getMessage(requireActivity(), it) })
                                }
                            }
                        }
                    }
                }
                Unit
            }

            1 -> {
                // The value that create returns is passed back as this callback's result.
                val config = it as Configuration
                (target as ConfigurationFactory).create(config)
            }

            2 -> {
                // The argument is not used; because Void has no instances, only null passes this
                // cast.
                it as Void?
                (target as VerifyMobileFragment).smsMode = ConsentMode.RETRIEVER
                Unit
            }

            3 -> {
                val result = it as Resource<*>
                val fragment = target as VitrineFragment
                // The refresh indicator follows isLoading() on every call, before the status is
                // examined.
                fragment.binding.swipeRefreshLayout.isRefreshing = fragment.isLoading()
                when (result.status) {
                    LoadState.LOADING, LoadState.SUCCESS -> {
                        // Only checks that the binding is initialized
                        fragment.binding
                        // LOADING and SUCCESS both submit whatever data the resource holds, which
                        // may be null.
                        fragment.listAdapter.submitList(result.data as List<Nothing>?)
                    }

                    LoadState.FAILURE -> {
                        val context = fragment.requireContext()
                        val error = result.throwable
                        var message: String? = null
                        if (error != null) {
                            message = ErrorIntentFactory.getMessage(fragment.requireActivity(), error)
                        }
                        // With no throwable, the toast is given a null message.
                        ToastUtils.showLongText(context, message)
                    }

                    // A resource without a status changes only the refresh indicator.
                    null -> {}
                }
                Unit
            }

            4 -> {
                val choice = it as Choice
                val view = target as ListenTapComposeChallengeView
                val binding = view.binding
                val choiceView = binding.emptyView.findViewWithTag<ChoiceView>(choice)
                if (choiceView != null) {
                    // Translation is reset before the start location is taken, and the animation
                    // then moves the view from there.
                    choiceView.translationX = 0.0f
                    choiceView.translationY = 0.0f
                    val start = binding.emptyView.findViewWithTag<ChoiceView>(choice)
                        ?.let { ViewLocation.of(it) }
                    // If the start location or the slot position is missing, nothing is animated.
                    if (start != null) {
                        val end = binding.container.positionOf(choice)
                        if (end != null) {
                            // The offset is the slot position minus the start. Example: a start of
                            // (100, 400) and a slot at (260, 120) give a move of (160, -280) over
                            // 200 ms, after which ActionDispatcher case 7 runs with the view and
                            // the choice.
                            val dx = (end.x - start.x).toFloat()
                            val dy = (end.y - start.y).toFloat()
                            choiceView.animate().translationX(dx).translationY(dy).setDuration(200L)
                                .setInterpolator(EaseInterpolator())
                                .withEndAction(ActionDispatcher(7, view, choice)).start()
                        }
                    }
                }
                Unit
            }

            else -> {
                val choice = it as Choice
                val view = target as BlankChoiceChallengeView
                val context = view.context
                // The sound plays before any lookup, so it is heard even when the choice has no
                // slot or position.
                app.challenge.ChallengeAudio.play(choice)
                val binding = view.binding
                val index = binding.slotAdapter.indexOf(choice)
                if (index != null) {
                    val slot = binding.slotAdapter.items.getOrNull(index)
                    if (slot != null) {
                        val choiceView = slot.choiceView
                        if (choiceView != null) {
                            val layout = binding.choiceLayout
                            // The position is read before removeChoice takes the choice out of the
                            // layout.
                            val point = layout.positionOf(choice)
                            if (point != null) {
                                layout.removeChoice(choice)
                                // PendingViewAction receives the choice view twice plus the point,
                                // and runs once just before the view's next draw.
                                OneShotPreDraw.add(choiceView, PendingViewAction(choiceView, choiceView, point))
                            }
                        }
                    }
                }
                Unit
            }
        }
    }

}
