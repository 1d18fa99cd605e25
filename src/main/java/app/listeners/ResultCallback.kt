/*
 * Receives a background task's outcome for one of two screens picked by kind: 0 finishes the
 * report screen on success or shows the error message, and any other kind fills the honors screen
 * with badges laid out two per row. It also implements y1.d_2 with fixed answers, and g returns
 * the wrapped list for non-negative input. The list constructor wraps an ArrayList in a read-only
 * view and uses kind 1.
 */
package app.listeners

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.error.isConnectionError
import app.listener.DeferredAction
import app.message.HonorBadge
import app.settings.AppSettings
import app.settings.PreferenceKey
import app.task2.ResultCallback as TaskResultCallback
import app.toast.showLongRes
import app.toast.showLongText
import com.bumptech.glide.Glide
import ir.caldenix.R
import ir.caldenix.glossary.ui.ReportActivity
import ir.caldenix.ui.AppHonorsActivity
import ir.caldenix.ui.loading.LoadingMaster
import markup.toSpannedWithGetter
import java.util.Collections

class ResultCallback(@JvmField val target: Any?, @JvmField val kind: Int) : TaskResultCallback<Any?>, y1.d_2 {

	constructor(target: ArrayList<*>) : this(Collections.unmodifiableList(target), 1)

	private fun reset() {}

	private fun release() {}

	override fun onCancel() {}

	override fun c(l: Long): Int {
		// Negative arguments map to 0, all others to -1.
		return if (l < 0L) 0 else -1
	}

	override fun d(i: Int): Long {
		E0.a_2.b(i == 0)
		return 0L
	}

	override fun onSuccess(p1: Any?, p2: String?) {
		when (kind) {
			0 -> {
				val activity: Activity = target as ReportActivity
				activity.showLongRes(R.string.report_success)
				activity.setResult(Activity.RESULT_OK)
				activity.finish()
			}
			else -> {
				val items = p1 as List<*>?
				val target = target as AppHonorsActivity
				val binding = target.binding
				(binding.refreshLayout as SwipeRefreshLayout).isRefreshing = false
				val loadingMaster = binding.frame as LoadingMaster
				// A null or empty list shows the empty text instead of the content.
				if (items != null && items.isNotEmpty()) {
					loadingMaster.showContent()
					binding.content.visibility = View.VISIBLE
					(target.binding.container as LinearLayout).removeAllViews()
					var row: LinearLayout? = null
					items.forEachIndexed { i, item ->
						val badge = item as HonorBadge
						// Each even index opens a new centered row, so badges pair up. Five badges
						// give rows of 2, 2 and 1, and with zero width and weight 1 the lone fifth
						// badge fills its row.
						if (i % 2 == 0) {
							val layout = LinearLayout(target)
							layout.gravity = Gravity.CENTER
							val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
							(target.binding.container as LinearLayout).addView(layout, lp)
							row = layout
						}
						val badgeView = AppHonorsActivity.HonorsItemView(target, 0)
						with(badgeView.binding) {
							subtitle.text = badge.title
							title.text = badge.text.toSpannedWithGetter(badgeView.context, null)
							Glide.with(badgeView.context).load(badge.image).into(icon)
						}
						val lp = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
						lp.weight = 1f
						row?.addView(badgeView, lp)
					}
					// When opened from the periodic check, the stored next counter grows by 10
					// (default 10, so first time 20), and the countdown is set to the same value.
					if (target.intent.hasExtra("FromPeriodicCheck")) {
						val settings = AppSettings.getInstance()
						val key = PreferenceKey.APP_HONORS_NEXT_COUNTER_TO_SHOW
						val value = settings.preferences.getInt(key.key, 10) + 10
						settings.putPreference(key, value)
						settings.putPreference(PreferenceKey.APP_HONORS_COUNTDOWN_TO_SHOW, value)
					}
				} else {
					loadingMaster.showEmptyText(R.string.text_app_no_pices)
				}
			}
		}
	}

	override fun g(l: Long): List<*> {
		return if (l >= 0L) target as List<*> else Collections.emptyList<Any>()
	}

	override fun onError(p1: String?, p2: Throwable?) {
		when (kind) {
			0 -> (target as ReportActivity).showLongText(p1)
			else -> {
				val target = target as AppHonorsActivity
				val binding = target.binding
				(binding.refreshLayout as SwipeRefreshLayout).isRefreshing = false
				// Connection errors keep the activity open and show an empty error state carrying
				// DeferredAction(target, 0). Any other error shows the message and finishes the
				// activity.
				if (p2 != null && p2.isConnectionError()) {
					(binding.frame as LoadingMaster).showEmptyError(p2, DeferredAction(target, 0))
				} else {
					target.showLongText(p1)
					target.finish()
				}
			}
		}
	}

	override fun t(): Int {
		return 1
	}
}
