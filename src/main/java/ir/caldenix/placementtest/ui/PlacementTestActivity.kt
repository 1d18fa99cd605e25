/*
 * Hosts the placement-test screens in one activity, gated by the "placement_test" feature flag.
 * Each intent is routed by its "page" extra to a fragment. onCreate routes the launch intent
 * through onNewIntent, which also receives later intents built by Launcher. Question, history and
 * review pages are pushed onto the back stack, while any other page resets the stack to the test
 * fragment.
 */
package ir.caldenix.placementtest.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.ui2.FragmentHostActivity
import com.flagsmith.Flag
import app.feature.FeatureFlags
import app.ui.callbacks.PlacementTestFragment as CPlacementTestFragment
import app.model.quiz.Story
import app.model.quiz.Unit

class PlacementTestActivity : FragmentHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val flag: Flag? = FeatureFlags.instance.getFlag("placement_test")
        // A missing or disabled flag closes the screen at once; as task root it navigates up
        // rather than just finishing.
        if (flag == null || !flag.isEnabled) {
            if (isTaskRoot) navigateUp()
            else finish()
            return
        }

        // Routing runs on a fresh start, or when recreation restored no fragment; otherwise the
        // restored fragment stays.
        if (savedInstanceState == null || currentFragment == null)
            onNewIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A missing or non-Page extra becomes null and falls to the else branch, like Page.TEST.
        val page = intent.getSerializableExtra("page") as? Page
        when (page) {
            // Each push is skipped when that fragment type is already current, so repeated intents
            // add no duplicates.
            Page.QUESTION -> {
                val pd = intent.getSerializableExtra("story") as Story.StoryCategory?
                if (currentFragment !is QuestionFragment) {
                    addFragment(
                        QuestionFragment().apply {
                            // A null story extra throws here before the fragment is added.
                            arguments = Bundle().apply { putSerializable("story", pd!!) }
                        },
                        null,
                        addToBackStack = true,
                    )
                }
            }
            Page.HISTORY -> {
                if (currentFragment !is CPlacementTestFragment) {
                    addFragment(CPlacementTestFragment(), null, addToBackStack = true)
                }
            }
            Page.REVIEW -> {
                val test = intent.getSerializableExtra("test") as Unit?
                val pd = intent.getSerializableExtra("story") as Story.StoryCategory?
                if (currentFragment !is QuestionPagerFragment) {
                    addFragment(
                        QuestionPagerFragment().apply {
                            arguments =
                                Bundle().apply {
                                    putSerializable("test", test!!)
                                    putSerializable("story", pd!!)
                                }
                        },
                        null,
                        addToBackStack = true,
                    )
                }
            }
            else -> {
                // Clears pushed fragments, then shows the test fragment with no back-stack entry.
                popAllFragments()
                replaceFragment(PlacementTestFragment(), null, false)
            }
        }
    }

    companion object {
        const val DEFAULT_CODE = 0
    }

    enum class Page {
        TEST,
        QUESTION,
        HISTORY,
        REVIEW,
    }

    object Launcher {
        fun start(context: Context, page: Page? = null, data: Bundle? = null) {
            context.startActivity(
                Intent(context, PlacementTestActivity::class.java).also {
                    if (page != null) it.putExtra("page", page)
                    // Extras in data are merged into the intent, so the story and test values can
                    // travel there.
                    data?.let { d -> it.putExtras(d) }
                }
            )
        }
    }
}
