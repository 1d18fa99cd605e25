/*
 * ActionHandler is a single callback whose integer kind picks one of several unrelated jobs, with
 * target holding the object that branch acts on and p1 the value passed in on each call. Each
 * branch casts target and p1 to the types it expects, so an instance built with a kind and a
 * mismatched target fails with a ClassCastException on its first call. The jobs are: refreshing a
 * glossary screen, starting a sync when the network returns and a time limit has passed, deleting
 * an item row by id, drawing the save and remove buttons from a load result, handling a tapped
 * challenge choice, and reporting a fatal splash error. The delete branch returns null; every
 * other path, including an unmatched kind, returns Unit.
 */
package app.listeners

import androidx.sqlite.SQLiteConnection
import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import app.anim.MoveFromPointRunnable
import app.files.AudioPlayer
import app.challenge.Choice
import app.content.DataRefresher
import errors.ErrorIntentFactory
import logging.AppLog
import app.sync.ExpiringCache as SyncNetworkMonitor
import book.detail.BookFragment as BookDetailFragment
import app.account.UserAccount as SyncManager
import app.account.scheduleSync
import app.toast.ToastUtils
import ir.caldenix.R
import ir.caldenix.account.content.GlossarySyncWorker
import ir.caldenix.content.learning.ui.challenge.TapComposeChallengeView
import ir.caldenix.glossary.ui.GlossaryFragment
import ir.caldenix.splash.ui.SplashActivity
import util.result.Resource as LoadResult
import util.result.LoadState

class ActionHandler(val target: Any?, val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val fragment = target as GlossaryFragment
                // When a sync is needed, the work is posted to the UI thread through
                // DispatchRunnable2 with kind 0. Otherwise the current uiState value is rendered
                // directly on the calling thread.
                if (GlossarySyncWorker.needsSync()) {
                    fragment.requireActivity().runOnUiThread(DispatchRunnable2(fragment, 0))
                } else {
                    fragment.handleUiState(fragment.viewModel.uiState.value)
                }
            }
            1 -> {
                // p1 must be a non-null Boolean here; a null argument throws at this cast.
                val connected = p1 as Boolean
                val monitor = target as SyncNetworkMonitor
                // Holding monitor.lock keeps the read and the update of lastFetchTime together, so
                // two network callbacks arriving at once cannot both pass the expiry test and both
                // schedule a sync.
                synchronized(monitor.lock) {
                    // Network changes are ignored entirely unless the monitor's fetching flag is
                    // set.
                    if (monitor.fetching) {
                        AppLog.log(
                            "SyncNetworkMonitor",
                            "onNetworkStateChanged, connected=$connected"
                        )
                        val time = System.currentTimeMillis()
                        val timeDiff = time - monitor.lastFetchTime
                        // For example, with expiryMillis 60000 and lastFetchTime 10000, a
                        // reconnect at 50000 gives timeDiff 40000 and does nothing. A reconnect at
                        // 75000 gives 65000, so it records 75000 and triggers a sync. A disconnect
                        // never triggers one, however long the gap.
                        if (connected && timeDiff >= monitor.expiryMillis) {
                            // The timestamp is stored before the sync calls, so the next window is
                            // measured from this trigger.
                            monitor.lastFetchTime = time
                            SyncManager.getInstance().scheduleSync()
                            DataRefresher.refresh()
                        }
                    }
                }
            }
            2 -> {
                // A new statement is prepared on the passed connection for every call and is
                // closed in the finally block below.
                val statement = (p1 as SQLiteConnection).prepare("DELETE FROM item where id = ?")
                val id = target as String?
                try {
                    // A null id binds SQL NULL, and in SQL "id = NULL" is never true, so that call
                    // deletes no rows.
                    if (id == null) {
                        statement.bindNull(1)
                    } else {
                        statement.bindText(1, id)
                    }
                    statement.step()
                } finally {
                    statement.close()
                }
                return null
            }
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val state = p1 as LoadResult<Boolean>
                val fragment = target as BookDetailFragment
                val binding = fragment.binding
                val status = state.status

                val loadingIndicator = binding.loadingIndicator
                val spinnerIndicator = binding.circularProgress
                val saveBtn = binding.saveButton
                val removeBtn = binding.removeButton
                when (status) {
                    LoadState.LOADING -> {
                        // Both buttons are disabled while loading, so neither can be pressed again
                        // until a settled state re-enables them below.
                        removeBtn.isEnabled = false
                        saveBtn.isEnabled = false
                        // fragment.button is compared by reference with the bound buttons. If it
                        // is saveBtn, the circular spinner shows; if it is removeBtn, the loading
                        // indicator shows; if it is anything else, including null, both stay
                        // hidden.
                        val actionButton = fragment.button
                        if (actionButton == saveBtn) {
                            spinnerIndicator.visibility = View.VISIBLE
                            loadingIndicator.visibility = View.INVISIBLE
                        } else if (actionButton == removeBtn) {
                            spinnerIndicator.visibility = View.INVISIBLE
                            loadingIndicator.visibility = View.VISIBLE
                        } else {
                            spinnerIndicator.visibility = View.INVISIBLE
                            loadingIndicator.visibility = View.INVISIBLE
                        }
                    }

                    else -> {
                        // Only the null case writes the R.id.SAVED tags, setting it on saveBtn and
                        // clearing it on removeBtn. The true and false cases leave any earlier tag
                        // values in place.
                        when (state.data) {
                            true -> {
                                saveBtn.setIconResource(R.drawable.saved)
                                saveBtn.iconTint = ColorStateList.valueOf(
                                    ContextCompat.getColor(fragment.requireActivity(), R.color.success)
                                )
                                removeBtn.setIconResource(R.drawable.unsaved_dark)
                                removeBtn.iconTint = ContextCompat.getColorStateList(
                                    fragment.requireActivity(),
                                    R.color.textLightColor
                                )
                            }

                            false -> {
                                saveBtn.setIconResource(R.drawable.save)
                                saveBtn.iconTint = ContextCompat.getColorStateList(
                                    fragment.requireActivity(),
                                    R.color.textLightColor
                                )
                                removeBtn.setIconResource(R.drawable.unsaved)
                                removeBtn.iconTint = ColorStateList.valueOf(
                                    ContextCompat.getColor(fragment.requireActivity(), R.color.error)
                                )
                            }

                            null -> {
                                saveBtn.setIconResource(R.drawable.save)
                                saveBtn.iconTint = ContextCompat.getColorStateList(
                                    fragment.requireActivity(),
                                    R.color.textLightColor
                                )
                                removeBtn.setIconResource(R.drawable.unsaved_dark)
                                removeBtn.iconTint = ContextCompat.getColorStateList(
                                    fragment.requireActivity(),
                                    R.color.textLightColor
                                )
                                saveBtn.setTag(R.id.SAVED, true)
                                removeBtn.setTag(R.id.SAVED, null)
                            }
                        }
                        // This runs for every status other than LOADING, FAILURE included. The
                        // buttons are re-enabled and both indicators hidden before any error toast
                        // is shown.
                        removeBtn.isEnabled = true
                        saveBtn.isEnabled = true
                        spinnerIndicator.visibility = View.INVISIBLE
                        loadingIndicator.visibility = View.INVISIBLE
                        // On failure the icons have already been drawn from state.data. A null
                        // throwable passes null text to the short toast.
                        if (state.status == LoadState.FAILURE) {
                            val activity = fragment.requireActivity()
                            val error = state.throwable
                            ToastUtils.showShortText(
                                activity,
                                if (error != null) ErrorIntentFactory.create(activity, error) else null
                            )
                        }
                    }
                }
            }
            4 -> {
                val choice = p1 as Choice
                val sound = choice.tts
                // Audio plays only when the choice has a tts entry with a non-null src.
                if (sound != null) {
                    val uri = sound.src?.let { android.net.Uri.parse(it) }
                    if (uri != null) {
                        AudioPlayer.getInstance().play(uri, null)
                    }
                }
                val challengeView = target as TapComposeChallengeView
                val binding = challengeView.binding
                // The choice is hidden in choiceLayout before its position is read. When
                // getChoicePosition returns null, nothing is added to loadingView and practiceBtn
                // keeps its current state.
                binding.choiceLayout.hideChoice(choice)
                val point = binding.choiceLayout.getChoicePosition(choice)
                if (point != null) {
                    val choiceView = binding.loadingView.addChoice(choice)
                    // OneShotPreDrawListener runs MoveFromPointRunnable once, just before the new
                    // view's first draw. By then layout has placed the view, so the move from
                    // point starts from a known final position.
                    OneShotPreDrawListener.add(choiceView, MoveFromPointRunnable(choiceView, choiceView, point))
                    // The practice button is enabled exactly when at least one choice is selected.
                    binding.practiceBtn.isEnabled =
                        !binding.loadingView.getSelectedChoices().isEmpty()
                }
            }
            5 -> {
                val throwable = p1 as Throwable
                val activity = target as SplashActivity
                ToastUtils.showLongText(activity, ErrorIntentFactory.create(activity, throwable))
                // The error text is shown first; finishAffinity then closes this activity along
                // with every activity below it in the task that shares its affinity.
                activity.finishAffinity()
            }
            // The last kind was a library internal merged in by R8; it stands in
            // ActionHandlerLibraryBranches.kt, kept out of the build.
        }
        return Unit
    }
}
