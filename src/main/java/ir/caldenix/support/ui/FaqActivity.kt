/*
 * Shows FAQ content as fragments. An intent's "page" extra picks a FaqTab for a tab fragment, and
 * showQuestion pushes a single question on top. A new intent reuses a tab fragment that is already
 * showing; anything else on top is cleared and replaced by a fresh tab fragment.
 */
package ir.caldenix.support.ui

import android.content.Intent
import android.os.Bundle
import app.profile.ui.FaqFragment
import app.profile.ui.FaqTab
import app.profile.ui.FaqTabsFragment
import app.routing.AnalyticsLogger
import app.ui2.FragmentHostActivity
import ir.caldenix.base.app.AppContext
import markup.toSpannedWithGetter
import support.Faq

class FaqActivity : FragmentHostActivity() {

    /**
     * Returns early while a question is already on top, so repeated taps neither log the event
     * twice nor stack a second question.
     */
    fun showQuestion(question: Faq) {
        if (currentFragment is FaqFragment)
            return

        AnalyticsLogger.firebaseAnalytics.logEvent("faq_question_view", Bundle().apply {
            // The question markup is rendered to plain text for the analytics item name, and a
            // null question gives an empty string.
            putString("item_name", question.getQuestion.orEmpty().toSpannedWithGetter(checkNotNull(AppContext.context), null).toString())
        })

        val fragment = FaqFragment()
        fragment.arguments = Bundle().apply {
            putSerializable("question", question)
        }
        addFragment(fragment, null, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null || (currentFragment == null))
            onNewIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val tab = intent.getSerializableExtra("page") as FaqTab?
        when (val fragment = currentFragment) {
            is FaqTabsFragment -> fragment.selectTab(tab)
            else -> {
                // Clearing the stack first means the tab fragment is the only fragment left under
                // the FAQ screen.
                popAllFragments()
                addFragment(FaqTabsFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable("ARG_PAGE", tab)
                    }
                }, null, false)
            }
        }

    }
}
