/*
 * This code watches the flashcard list view model's action state while the fragment is at least
 * STARTED. It turns each TaskState into loading-overlay changes and opens or dismisses a
 * full-screen card dialog. ObserveViewModelSuspend wraps collection in repeatOnLifecycle, which
 * cancels the collecting block when the lifecycle drops below STARTED and runs a fresh
 * ObserveStateSuspend on each return. StateCollector handles each emission. The state they share
 * is the fragment's dialog field: OpenAction sets it only when no dialog is showing, and
 * RemoveAction dismisses it.
 */
package app.listeners

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import errors.ErrorIntentFactory
import app.glossary.view.CardActionHandler
import app.glossary.view.CardGestureHandler
import app.glossary.viewmodel.WordListViewModel
import app.toast.ToastUtils
import app.ui.GestureTouchListener
import app.util.getScreenSize
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ir.caldenix.glossary.ui.FlashcardListFragment
import ir.caldenix.glossary.ui.LeitnerActivity
import ir.caldenix.glossary.ui.view.FlashcardView
import ir.caldenix.ui.loading.LoadingMaster
import kotlinx.coroutines.flow.FlowCollector
import util.result.TaskState
import kotlin.math.min

class ObserveViewModelSuspend(val fragment: FlashcardListFragment) {
    suspend fun invokeSuspend() {
        // This suspends until the lifecycle is destroyed, relaunching the block on every START and
        // cancelling it on every STOP.
        fragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
            ObserveStateSuspend(fragment).invokeSuspend()
        }
    }

    class ObserveStateSuspend(val fragment: FlashcardListFragment) {
        suspend fun invokeSuspend() {
            // The shared flow never completes, so this suspends until cancelled.
            fragment.viewModel.actionState.flow.collect(StateCollector(fragment))
        }

        class StateCollector(val fragment: FlashcardListFragment) : FlowCollector<TaskState<*>?> {
            override suspend fun emit(state: TaskState<*>?) {
                // A null state, or any TaskState subtype other than these three, is ignored.
                if (state is TaskState.Running) {
                    val binding = fragment.binding
                    (binding.loadingMaster as LoadingMaster).setEmptyLoading(false)
                } else if (state is TaskState.Complete) {
                    val binding = fragment.binding
                    (binding.loadingMaster as LoadingMaster).showContent()
                    // Content is shown before the event is examined, so an event of any other type
                    // still clears the loading overlay.
                    when (val action = (state as TaskState.Complete<*>).event) {
                        is WordListViewModel.ListAction.OpenAction -> {
                            // The !! throws a NullPointerException if an OpenAction arrives
                            // without a word.
                            val word = action.word!!
                            // A new dialog opens when none is stored or the stored one has been
                            // dismissed; while one is showing, the open request is dropped.
                            if (fragment.dialog?.isShowing != true) {

                                val activity: LeitnerActivity = fragment.activity
                                val correctItem = word.getText()
                                val all = word.getEntry()
                                val card = action.card
                                val levelItem = card.getPosition()
                                val level = card.getBox().boxNumber
                                // This listener is bound to this card with kind 0 and is attached
                                // to the card's trash button below.
                                val cardViewClickHandler = ViewModelClickListener(fragment, card, 0)

                                val frameLayout = FrameLayout(activity)
                                // With clipping off, the card and its children may draw past the
                                // frame's padding and bounds instead of being cut at them.
                                frameLayout.clipToPadding = false
                                frameLayout.clipChildren = false

                                val cardView = FlashcardView(activity)
                                frameLayout.addView(cardView)
                                cardView.mode = 3
                                cardView.callback = null
                                cardView.setOnTouchListener(
                                    GestureTouchListener(
                                        cardView.context,
                                        CardGestureHandler(cardView),
                                        CardActionHandler(cardView, 0)
                                    )
                                )
                                cardView.bind(correctItem, all, levelItem, level)
                                cardView.setScale(0.8f)

                                val alert = MaterialAlertDialogBuilder(activity).setView(frameLayout).create()
                                val window = alert.window!!
                                // ColorDrawable(0) is fully transparent, so the dialog's default
                                // background does not show around the card.
                                window.setBackgroundDrawable(ColorDrawable(0))
                                val screenSize = getScreenSize(activity)
                                // For example, a 1080 by 2340 screen gives itemWidth 756 and
                                // itemHeight min(1872, 1285.2), which is 1285. A 2340 by 1080
                                // screen gives 1638 and min(864, 2784.6), which is 864, so height
                                // is capped by the screen in landscape.
                                val itemWidth = (screenSize.x * 0.7f).toInt()
                                val itemHeight = min((screenSize.y * 0.8f), itemWidth * 1.7f).toInt()

                                // The window is sized to the whole screen before show, so the
                                // transparent frame covers it and can catch clicks anywhere.
                                val params = WindowManager.LayoutParams()
                                params.copyFrom(window.attributes)
                                params.gravity = Gravity.CENTER
                                params.width = screenSize.x
                                params.height = screenSize.y
                                window.setAttributes(params)
                                alert.show()
                                // A click that reaches the frame, rather than the card, dismisses
                                // the dialog.
                                frameLayout.setOnClickListener { alert.dismiss() }

                                // These params are read after show, once the frame has a parent.
                                // The cast expects that parent to hand out
                                // FrameLayout.LayoutParams.
                                val frameParams = frameLayout.layoutParams as FrameLayout.LayoutParams
                                frameParams.width = screenSize.x
                                frameParams.height = screenSize.y
                                frameLayout.layoutParams = frameParams

                                // The card was added to frameLayout with addView, so its params
                                // are FrameLayout.LayoutParams, and the width and height computed
                                // above centre it.
                                val cardParams = cardView.layoutParams as FrameLayout.LayoutParams
                                cardParams.gravity = Gravity.CENTER
                                cardParams.width = itemWidth
                                cardParams.height = itemHeight
                                cardView.layoutParams = cardParams

                                cardView.setVisibleAnimated(false, 100L)

                                cardView.setOnTrashClickListener(cardViewClickHandler)
                                // The dialog is stored so the showing check above and RemoveAction
                                // can reach it.
                                fragment.dialog = alert
                            }

                        }

                        is WordListViewModel.ListAction.RemoveAction -> {

                            // Any stored dialog is dismissed but the field is not cleared; the
                            // isShowing check lets a later OpenAction replace it.
                            fragment.dialog?.dismiss()
                        }
                    }
                } else if (state is TaskState.Failure) {
                    // On failure, content is restored before the long toast built from the error.
                    val binding = fragment.binding
                    (binding.loadingMaster as LoadingMaster).showContent()
                    val activity = fragment.activity
                    ToastUtils.showLongText(
                        activity,
                        ErrorIntentFactory.create(activity, state.error)
                    )
                }
            }
        }
    }
}
