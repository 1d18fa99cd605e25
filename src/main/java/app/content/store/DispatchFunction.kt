/*
 * Packs five unrelated callbacks into one function object: kind picks the branch, target is the
 * receiver that each branch casts to its own type, and arg is an extra captured value. Kinds 0 and
 * 3 insert arrays of rows through a DAO's insert adapter on the given SQLite connection. Kind 2
 * reads the latest streak that began on or before a given day. Kind 1 updates a book list's
 * loading view from paging load states, and any other kind shows a payment retry dialog for a
 * failure. Each cast throws ClassCastException if a caller pairs a kind with the wrong target, arg
 * or input.
 */
package app.content.store

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import book.detail.BookListFragment
import app.databinding.RecyclerToolbarBinding
import app.db.model.DbItem
import dbuser.DbUserAttempt
import app.dialog2.showAlertDialog
import app.error.getReadableErrorMessage
import app.network.isInternetAvailable
import app.payment.PaymentBaseActivity
import app.progress.dao.UserAttemptDaoImpl
import app.time.Day
import app.convert.DateConverters
import app.convert.DurationConverters
import app.streak3.StreakDaoImpl
import streakdata.StreakEntry
import app.toast.errorToast
import ir.caldenix.R
import ir.caldenix.ui.loading.LoadingMaster
import java.util.Date

/**
 * Single-argument callback whose behaviour is selected by [kind].
 */
class DispatchFunction(
    val kind: Int,
    val target: Any?,
    val arg: Any?,
) : (Any?) -> Any? {
    /**
     * Returns null for the insert kinds, a StreakEntry or null for kind 2, and Unit for the UI
     * kinds.
     */
    override fun invoke(input: Any?): Any? {
        when (kind) {
            0 -> {
                val _connection = input as SQLiteConnection
                (target as ItemDaoImpl).insertAdapter.insert(_connection, arg as Array<DbItem>)
                return null
            }
            1 -> {
                val loadStates = input as CombinedLoadStates
                val fragment = target as BookListFragment
                val adapter = fragment.adapter
                // The non-empty branch shows content through arg's binding, not the fragment's, so
                // arg must be a RecyclerToolbarBinding for this kind.
                when {
                    // Load-state placeholders only matter while the adapter is empty; once it
                    // holds any item, content is shown whatever the refresh state.
                    adapter.itemCount == 0 -> {
                        // Loading turns on the empty-state loading indicator, NotLoading means the
                        // load finished with no items so the empty message shows, and Error offers
                        // a retry.
                        when (loadStates.refresh) {
                            is LoadState.Loading -> (fragment.binding.loadingView as LoadingMaster).setEmptyLoading(true)

                            is LoadState.NotLoading -> (fragment.binding.loadingView as LoadingMaster).showEmptyMessage(R.string.book_list_empty, 0, 0, null)

                            is LoadState.Error -> {
                                val binding = fragment.binding
                                val activity = fragment.activity
                                // The message tells a missing connection apart from other
                                // failures; the retry action asks the paging adapter to repeat the
                                // failed load.
                                val msg = if (activity.isInternetAvailable()) {
                                    R.string.foreground_error_message
                                } else {
                                    R.string.foreground_error_no_internet
                                }
                                (binding.loadingView as LoadingMaster).showEmptyMessage(
                                    message = msg,
                                    icon = R.drawable.book_list_placeholder,
                                    actionText = R.string.foreground_try_again
                                ) {
                                    fragment.adapter.retry()
                                }
                            }
                        }
                    }

                    else -> {
                        ((arg as RecyclerToolbarBinding).loadingView as LoadingMaster).showContent()
                    }
                }
                return Unit
            }
            2 -> {
                val _connection = input as SQLiteConnection
                val dao = target as StreakDaoImpl
                val _intArrayConverter = dao.intListConverter
                val _dayConverter = dao.dayConverter
                // Finds the streak whose first_day is the latest one not after the given day,
                // which is the only streak that could contain that day.
                val _stmt = _connection.prepare("SELECT * FROM streak WHERE first_day <= ? ORDER BY first_day DESC LIMIT 1")
                try {
                    // The day is stored as milliseconds; a null day binds SQL NULL, and first_day
                    // <= NULL is never true, so no row comes back.
                    val _tmp = DurationConverters.toMillis(arg as Day?)
                    if (_tmp == null) {
                        _stmt.bindNull(1)
                    } else {
                        _stmt.bindLong(1, _tmp)
                    }
                    // Columns are looked up by name because SELECT * does not fix their order; a
                    // missing column throws.
                    val _columnIndexOfFirstDay = getColumnIndexOrThrow(_stmt, "first_day")
                    val _columnIndexOfLastDay = getColumnIndexOrThrow(_stmt, "last_day")
                    val _columnIndexOfFreezePoints = getColumnIndexOrThrow(_stmt, "freeze_points")
                    val _columnIndexOfFreezes = getColumnIndexOrThrow(_stmt, "freezes")
                    val _columnIndexOfUpdatedAt = getColumnIndexOrThrow(_stmt, "updated_at")
                    val _result: StreakEntry?
                    if (_stmt.step()) {
                        val _tmpFirstDay: Day?
                        val _tmp_1: Long?
                        if (_stmt.isNull(_columnIndexOfFirstDay)) {
                            _tmp_1 = null
                        } else {
                            _tmp_1 = _stmt.getLong(_columnIndexOfFirstDay)
                        }
                        _tmpFirstDay = DurationConverters.toDuration(_tmp_1)
                        val _tmpLastDay: Day?
                        val _tmp_2: Long?
                        if (_stmt.isNull(_columnIndexOfLastDay)) {
                            _tmp_2 = null
                        } else {
                            _tmp_2 = _stmt.getLong(_columnIndexOfLastDay)
                        }
                        _tmpLastDay = DurationConverters.toDuration(_tmp_2)
                        val _tmpFreezePoints: IntArray
                        val _tmp_3: String?
                        if (_stmt.isNull(_columnIndexOfFreezePoints)) {
                            _tmp_3 = null
                        } else {
                            _tmp_3 = _stmt.getText(_columnIndexOfFreezePoints)
                        }
                        // Both freeze columns hold JSON text that the DAO's converter decodes into
                        // an IntArray.
                        _tmpFreezePoints = (_intArrayConverter.fromJson(_tmp_3) as IntArray)
                        val _tmpFreezes: IntArray
                        val _tmp_4: String?
                        if (_stmt.isNull(_columnIndexOfFreezes)) {
                            _tmp_4 = null
                        } else {
                            _tmp_4 = _stmt.getText(_columnIndexOfFreezes)
                        }
                        _tmpFreezes = (_intArrayConverter.fromJson(_tmp_4) as IntArray)
                        val _tmpUpdatedAt: Date?
                        val _tmp_5: Long?
                        if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
                            _tmp_5 = null
                        } else {
                            _tmp_5 = _stmt.getLong(_columnIndexOfUpdatedAt)
                        }
                        _tmpUpdatedAt = DateConverters.toDate(_tmp_5)
                        // The !! checks require first_day, last_day and updated_at to convert to
                        // non-null values; if any does not, this throws NullPointerException.
                        _result = StreakEntry(_tmpFirstDay!!, _tmpLastDay!!, _tmpFreezePoints, _tmpFreezes, _tmpUpdatedAt!!)
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    // Closing in finally releases the statement even when binding, decoding or the
                    // !! checks throw.
                    _stmt.close()
                }
            }
            3 -> {
                val _connection = input as SQLiteConnection
                (target as UserAttemptDaoImpl).insertAdapter.insert(_connection, arg as Array<DbUserAttempt>)
                return null
            }
            else -> {
                // Any kind other than 0 to 3 handles a payment failure: input is the Throwable,
                // and arg is the message passed back to requestPayment on retry.
                val activity = target as PaymentBaseActivity
                val msg = arg as String?
                val ex = input as Throwable
                // If building or showing the dialog throws, the same readable error is shown as a
                // toast instead.
                try {
                    val errorMessage = activity.getReadableErrorMessage(ex)
                    showAlertDialog(
                        context = activity,
                        msg = errorMessage,
                        positiveButtonText = activity.getText(R.string.foreground_try_again),
                        negativeButtonText = activity.getText(R.string.foreground_cancel),
                        cancelable = false,
                    ) {
                        // Try again repeats the payment request with the same message; cancelable
                        // = false keeps the dialog from being dismissed without a choice.
                        activity.requestPayment(msg)
                    }
                } catch (e: Exception) {
                    activity.errorToast(activity.getReadableErrorMessage(ex))
                }
                return Unit
            }
        }
    }
}
