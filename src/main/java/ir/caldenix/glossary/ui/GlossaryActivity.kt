/*
 * Hosts the glossary screens: a word search list and a word detail page, chosen from the launching
 * intent. The Launcher methods start the activity only while the "glossary" flag is enabled. When
 * that flag's state value parses to a Glossary whose glossaryEnabled is false, they open its
 * message in the browser instead. onCreate closes the activity if the flag is off, builds a
 * ProgressTracker only under the "streak" flag, and routes the first intent through onNewIntent.
 * Later intents replace the shown fragment the same way, and time spent is reported to the tracker
 * in seconds.
 */
package ir.caldenix.glossary.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.ui2.FragmentHostActivity
import app.dialog.BrowserLauncher
import com.flagsmith.Flag
import app.feature.FeatureFlags
import app.listeners.WordListFragment
import app.routing.AppGson
import kotlinx.coroutines.launch
import app.useractivity.periodic.ProgressTracker
import app.remoteconfig.Glossary
import java.util.concurrent.TimeUnit

class GlossaryActivity : FragmentHostActivity() {

    class Launcher {
        companion object {
            @JvmStatic
            fun start(context: Context) {
                val featureFlags = FeatureFlags.Holder.instance
                val enableFlag = featureFlags.getFlag("glossary")
                if (enableFlag?.isEnabled == true) {
                    // The same "glossary" flag is read again for its state value. A null or
                    // unparsable value yields a null Glossary, and then the activity opens
                    // normally.
                    val flag = featureFlags.getFlag("glossary")
                    val glossary = parseGlossary(flag)
                    // The start is blocked only when a Glossary was parsed and explicitly has
                    // glossaryEnabled false. In that case any message is opened in the browser,
                    // and nothing is opened if the message is null.
                    if (glossary != null && !glossary.glossaryEnabled) {
                        glossary.message?.let { BrowserLauncher.open(context, it) }
                        return
                    }
                    val intent = Intent(context, GlossaryActivity::class.java)
                    // Asks the search screen to open with the keyboard showing; onNewIntent reads
                    // this flag because no "word" extra is set.
                    intent.putExtra("open_keyboard", true)
                    context.startActivity(intent)
                }
            }

            @JvmStatic
            fun startWord(group: Int, context: Context, word: String) {
                val featureFlags = FeatureFlags.Holder.instance
                val enableFlag = featureFlags.getFlag("glossary")
                if (enableFlag?.isEnabled == true) {
                    val flag = featureFlags.getFlag("glossary")
                    val glossary = parseGlossary(flag)
                    if (glossary != null && !glossary.glossaryEnabled) {
                        glossary.message?.let { BrowserLauncher.open(context, it) }
                        return
                    }
                    val intent = Intent(context, GlossaryActivity::class.java)
                    intent.putExtra("word", word)
                    intent.putExtra("group", group)
                    context.startActivity(intent)
                }
            }

            // A state value that fails to parse is treated as missing.
            private fun parseGlossary(flag: Flag?): Glossary? = flag?.stateValue?.let {
                runCatching { AppGson.fromJson(Glossary::class.java, it) }.getOrNull()
            }
        }
    }

    /**
     * Stays null unless the "streak" flag was enabled in onCreate; while it is null, onTimeSpent
     * records nothing.
     */
    var viewModel: ProgressTracker? = null

    override fun onTimeSpent(value: Long) {
        viewModel?.let { vm ->
            val seconds = TimeUnit.MILLISECONDS.toSeconds(value)
            vm.viewModelScope.launch {
                vm.addGlossaryTime(seconds)
            }
        }
    }

    fun showSearch(openKeyboard: Boolean) {
        // The back stack is cleared first, so search always becomes the base screen. It is added
        // with no back-stack entry.
        popAllFragments()
        if (currentFragment !is WordListFragment) {
            val fragment = WordListFragment()
            fragment.arguments = bundleOf(Pair("open_keyboard", openKeyboard))
            replaceFragment(fragment, null, false)
        }
    }

    fun showWordDetail(group: Int, word: String) {
        // Added with a back-stack entry, so Back returns to whatever screen was shown before.
        val fragment = WordFragment()
        fragment.arguments = bundleOf(Pair("word", word), Pair("group", group))
        replaceFragment(fragment, null, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val featureFlags = FeatureFlags.Holder.instance
        val enableFlag = featureFlags.getFlag("glossary")
        // The activity can still be reached directly while the flag is off, so it leaves at once.
        // As the task root it navigates up, otherwise it finishes.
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
        // The intent is routed only on a fresh start, or when no fragment survived restoration, so
        // recreating the activity does not stack a second copy.
        if (savedInstanceState == null || currentFragment == null) {
            onNewIntent(intent)
        }
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val word = intent.getStringExtra("word")
        // A missing or empty "word" extra selects the search screen.
        if (word.isNullOrEmpty()) {
            showSearch(intent.getBooleanExtra("open_keyboard", false))
        } else {
            // With no "group" extra the group defaults to 0.
            val group = intent.getIntExtra("group", DEFAULT_VALUE)
            showWordDetail(group, word)
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
