package app.profile.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.feature.FeatureFlags
import ir.caldenix.support.R
import ir.caldenix.support.ui.SupportActivity

/**
 * The support screen's default page: one row per support page. FAQ and messages are always
 * listed; tickets and the mentors only while their feature flag is enabled. A row opens its page
 * through SupportActivity.showPage.
 */
class SupportFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(inflater.context)
        list.orientation = LinearLayout.VERTICAL
        addRow(list, R.string.support_faq, 1)
        addRow(list, R.string.support_status_messaging, 6)
        if (FeatureFlags.instance.getFlag("ticketing")?.isEnabled == true) addRow(list, R.string.support_status_ticketing, 2)
        if (FeatureFlags.instance.getFlag("mentor")?.isEnabled == true) addRow(list, R.string.support_status_mentor, 3)
        if (FeatureFlags.instance.getFlag("ai_mentor")?.isEnabled == true) addRow(list, R.string.support_ai_mentor_title, 4)
        if (FeatureFlags.instance.getFlag("video_mentor")?.isEnabled == true) addRow(list, R.string.video_video_mentor, 5)
        return list
    }

    private fun addRow(list: LinearLayout, titleRes: Int, page: Int) {
        val row = TextView(list.context)
        val padding = (16 * resources.displayMetrics.density).toInt()
        row.setPadding(padding, padding, padding, padding)
        row.setText(titleRes)
        row.setOnClickListener { (activity as? SupportActivity)?.showPage(page) }
        list.addView(row)
    }
}
