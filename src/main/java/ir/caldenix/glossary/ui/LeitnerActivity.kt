/*
 * Hosts the Leitner flashcard screens: an overview page and three card lists (learning, learned,
 * today), picked by the "page" extra. Launcher.canOpen checks, in order, the "glossary" flag, the
 * leitnerEnabled setting from that flag's state value, repository readiness and pending sync. On a
 * sync problem it opens the account sync settings instead of this activity. onCreate repeats the
 * flag check, builds a ProgressTracker only under the "streak" flag, and routes the first intent
 * through onNewIntent. Fragments then call showList and popFragment to move between pages.
 */
package ir.caldenix.glossary.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.ui2.FragmentHostActivity
import app.ui2.ToolbarActivity
import app.dialog.BrowserLauncher
import com.flagsmith.Flag
import app.feature.FeatureFlags
import app.data.repository.GlossaryRepositoryImpl
import ir.caldenix.glossary.ui.GlossaryFragment as LeitnerOverviewFragment
import app.image.loader.WindowInsetsUtils
import ir.caldenix.R
import ir.caldenix.account.content.GlossarySyncWorker
import ir.caldenix.ui.settings.SettingsActivity
import app.routing.AppGson
import kotlinx.coroutines.launch
import app.glossary.viewmodel.FlashcardListViewModel as WordListViewModel
import app.glossary.viewmodel.FlashcardListViewModel.ListType
import app.useractivity.periodic.ProgressTracker
import app.remoteconfig.Glossary
import app.profile.SyncSettingsFragment
import app.textselection.applyBottomInsetPadding
import java.util.concurrent.TimeUnit

class LeitnerActivity : FragmentHostActivity() {

    class Launcher {
        companion object {
            @JvmStatic
            fun canOpen(context: Context): Boolean {
                val featureFlags = FeatureFlags.Holder.instance
                val enableFlag = featureFlags.getFlag("glossary")
                if (enableFlag?.isEnabled != true) {
                    return false
                }
                // The same flag's state value is parsed. When it is null or unparsable, this check
                // is skipped and the leitnerEnabled test does not apply.
                val leitnerFlag = featureFlags.getFlag("glossary")
                val glossary = parseGlossary(leitnerFlag)
                if (glossary != null && !glossary.leitnerEnabled) {
                    glossary.message?.let { BrowserLauncher.open(context, it) }
                    return false
                }
                // The first problem found wins. If the repository is not ready, the sync-error
                // text is used even when a sync is also needed. If it is ready but a sync is
                // pending, the unverified text is used. Otherwise there is no error.
                val error =
                    if (!GlossaryRepositoryImpl.getInstance().isReady()) {
                        context.getText(R.string.glossary_sync_error)
                    } else if (GlossarySyncWorker.needsSync()) {
                        context.getText(R.string.glossary_sync_unverified)
                    } else {
                        null
                    }
                if (error != null) {
                    val args = Bundle()
                    // The hint text and the run_sync request are handed to the sync settings
                    // fragment through its arguments.
                    args.putCharSequence("hint", error)
                    args.putBoolean("run_sync", true)
                    SettingsActivity.Launcher.start(
                        context,
                        SyncSettingsFragment::class.java,
                        ToolbarActivity.ToolbarTheme.SURFACE,
                        context.getText(R.string.preferences_account),
                        args,
                    )
                    return false
                }
                return true
            }

            @JvmStatic
            fun open(context: FragmentActivity, page: Int) {
                if (canOpen(context)) {
                    val intent = Intent(context, LeitnerActivity::class.java)
                    intent.putExtra("page", page)
                    context.startActivity(intent)
                }
            }

            // A state value that fails to parse is treated as missing.
            private fun parseGlossary(flag: Flag?): Glossary? = flag?.stateValue?.let {
                runCatching { AppGson.fromJson(Glossary::class.java, it) }.getOrNull()
            }
        }
    }

    var viewModel: ProgressTracker? = null

    override fun onTimeSpent(value: Long) {
        viewModel?.let { vm ->
            val seconds = TimeUnit.MILLISECONDS.toSeconds(value)
            vm.viewModelScope.launch {
                // Time here is counted as word-review time, not as the glossary time that
                // GlossaryActivity records.
                vm.addWordReviewTime(seconds)
            }
        }
    }

    fun showList(listType: WordListViewModel.ListType) {
        val current = currentFragment
        // A new list is pushed unless the same list type is already showing. For example, going
        // from LEARNING to TODAY adds a back-stack entry, while asking for TODAY again does
        // nothing.
        if (current !is LeitnerListFragment || current.arguments?.getSerializable("card_list") != listType) {
            val fragment = LeitnerListFragment()
            fragment.arguments = bundleOf(Pair("card_list", listType))
            replaceFragment(fragment, null, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val featureFlags = FeatureFlags.Holder.instance
        val enableFlag = featureFlags.getFlag("glossary")
        if (enableFlag?.isEnabled != true) {
            if (isTaskRoot) {
                navigateUp()
            } else finish()
            return
        }
        val streak = featureFlags.getFlag("streak")
        if (streak?.isEnabled == true) {
            viewModel = ViewModelProvider(this)[ProgressTracker::class.java]
        }
        // The intent is routed only on a fresh start, or when no fragment was restored, so
        // recreating the activity does not push a duplicate page.
        if (savedInstanceState == null || currentFragment == null) {
            onNewIntent(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // A missing extra opens page 0, the overview. Page numbers other than 0 to 3 leave the
        // current fragment unchanged.
        when (intent.getIntExtra("page", DEFAULT_VALUE)) {
            // The overview is pushed only if it is not already the current fragment.
            0 -> if (currentFragment !is LeitnerOverviewFragment) {
                replaceFragment(LeitnerOverviewFragment(), null, true)
            }
            1 -> showList(ListType.LEARNING)
            2 -> showList(ListType.LEARNED)
            3 -> showList(ListType.TODAY)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        WindowInsetsUtils.applyImmersiveMode(this)
        // Padding is added at the bottom of the content view, which the immersive mode applied
        // above may otherwise leave under system bars.
        findViewById<View>(android.R.id.content)?.applyBottomInsetPadding()
    }
    /** Goes back to the fragment shown before the current one. */
    fun popFragment() {
        supportFragmentManager.popBackStack()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
