/*
 * Serves as a one-argument callback whose kind decides what to do with the argument and target: 0
 * renders the Leitner review load state, 1 sets the SMS consent mode, 2 forwards a lesson tap, 3
 * joins two strings, 4 maps download progress onto a lesson resource, and any other kind hands a
 * video invoice to its activity. Only kind 3 returns a real value; every other branch returns
 * Unit.
 */
package app.listeners

import android.view.View
import app.download.Download
import app.download.LessonResources
import app.download.ResourceState
import errors.ErrorIntentFactory
import app.profile.ConsentMode
import app.settings.AppSettings
import app.toast.showLongText
import com.yuyakaido.android.cardstackview.SwipeableMethod
import course.viewmodel.CourseViewModel
import ir.caldenix.R
import ir.caldenix.content.course.ui.CourseFragment
import ir.caldenix.data.InvoiceApi
import ir.caldenix.profile.ui.VerifyMobileFragment
import util.result.Resource2
import video.purchase.VideoActivityBase

class DispatchCallback(@JvmField val target: Any?, @JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // Idle and Loading hide both navigation buttons. Loading also turns swiping off so
                // cards cannot move before data arrives, and Success turns it back on.
                val result = p1 as Resource2<List<Any>>
                with(target as LeitnerReviewFragment) {
                    when (result) {
                        Resource2.Idle -> {
                            binding.loading.visibility = View.GONE
                            binding.leftButton.visibility = View.INVISIBLE
                            binding.rightButton.visibility = View.INVISIBLE
                        }
                        is Resource2.Loading<*> -> {
                            binding.loading.visibility = View.VISIBLE
                            binding.leftButton.visibility = View.INVISIBLE
                            binding.rightButton.visibility = View.INVISIBLE
                            binding.loading.showLoading(null)
                            cardStackLayoutManager.setSwipeableMethod(SwipeableMethod.None)
                        }
                        is Resource2.Empty -> {
                            updateViewState()
                        }
                        is Resource2.Success -> {
                            adapter.setItems(result.data)
                            adapter.notifyDataSetChanged()
                            // Moves the stack so the card at viewModel.count is on top instead of
                            // the first. It must follow setItems and notifyDataSetChanged so that
                            // index exists in the adapter.
                            cardStackLayoutManager.setTopPosition(viewModel.count)
                            cardStackLayoutManager.setSwipeableMethod(SwipeableMethod.AutomaticAndManual)
                            setBusy(false)
                            updateViewState()

                            if (AppSettings.getInstance().isLeitnerAutoPlay) {
                                // With the auto play setting on, DispatchRunnable kind 0 runs on
                                // the card stack view 500 ms later.
                                binding.cardStackView.postDelayed(DispatchRunnable(this, 0), 500L)
                            }
                        }
                        is Resource2.Failure -> {
                            // A failed load leaves the screen by a back press, then shows an error
                            // message built from the throwable.
                            activity.onBackPressedDispatcher.onBackPressed()
                            activity.showLongText(ErrorIntentFactory.create(activity, result.throwable))
                        }
                    }
                }
            }
            1 -> {
                (target as VerifyMobileFragment).smsMode = ConsentMode.RETRIEVER
            }
            2 -> {
                val model = (p1 as View).getTag(R.id.tag) as? CourseViewModel.LessonUiModel
                if (model != null) {
                    val adapter = target as CourseFragment.LessonListAdapter
                    adapter.lessonClickListener?.invoke(model.lesson)
                }
            }
            3 -> {
                var contents = p1 as String
                val text = target as String
                // Blank contents are replaced by text only when shorter. For example, " " with
                // text "ab" gives "ab", but "   " stays as it is. Non-blank contents get text as a
                // prefix, so "x" with "ab" gives "abx".
                if (contents.isBlank()) {
                    if (contents.length < text.length) contents = text
                } else {
                    contents = text + contents
                }
                return contents
            }
            4 -> {
                val state = p1 as Download.DownloadState
                val resources = target as LessonResources
                if (state is Download.DownloadState.Progress) {
                    resources.state.value = ResourceState.DownloadingState(state.percent)
                } else if (state is Download.DownloadState.Completed) {
                    // Completed is shown as 100 percent; any other download state leaves the
                    // resource state unchanged.
                    resources.state.value = ResourceState.DownloadingState(100)
                }
            }
            else -> {
                (target as VideoActivityBase).onInvoiceCreated(p1 as InvoiceApi.VideoInvoice)
            }
        }
        return Unit
    }
}
