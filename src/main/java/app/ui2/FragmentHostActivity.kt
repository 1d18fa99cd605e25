package app.ui2

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.transition.TransitionInflater
import app.audio.AudioReleasable
import app.image.loader.DeviceUtils
import app.navigation.BackInterceptor
import app.tracking.AnalyticsTracker
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.transition.Fade
import ir.caldenix.R

/**
 * Hosts fragments in a single container and reports time spent on every pause.
 */
open class FragmentHostActivity : RootActivity() {
    private val containerId = R.id.fragment_container
    val lazyTracker: Lazy<AnalyticsTracker> = lazy { AnalyticsTracker() }

    open fun onTimeSpent(elapse: Long) {}

    fun popAllFragments() {
        while (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStackImmediate()
        }
    }

    override fun onPause() {
        super.onPause()
        lazyTracker.value.pause()
        onTimeSpent(lazyTracker.value.elapsed())
    }

    override fun onResume() {
        super.onResume()
        lazyTracker.value.resume(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A layoutResId of 0 creates a bare FrameLayout. A subclass that supplies a layout must
        // include a view whose id matches getContainerId().
        if (layoutResId != 0) {
            setContentView(layoutResId)
        } else {
            val rootView = FrameLayout(this)
            rootView.id = containerId
            setContentView(rootView)
        }
    }

    open val layoutResId: Int
        get() = 0

    open fun getContainerId(): Int {
        return containerId
    }

    /** Whether the screen shows a toolbar; this host has none of its own. */
    open fun hasToolbar(): Boolean = false

    /**
     * Adds the fragment on top of the current one. The current fragment is capped at STARTED, so
     * it stays attached below but is not resumed.
     */
    fun addFragment(fragment: Fragment, tag: String?, addToBackStack: Boolean) {
        fragment.enterTransition = Fade()
        val activeFragment = currentFragment
        activeFragment?.exitTransition = Fade()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(getContainerId(), fragment, tag)
        // The very first fragment never goes on the back stack, so back from it reaches the
        // activity instead of leaving an empty container. The fragment list is read before commit,
        // so the new fragment is not counted.
        val shouldAdd = addToBackStack && (supportFragmentManager.backStackEntryCount > 0 || supportFragmentManager.fragments.isNotEmpty())
        if (shouldAdd) {
            transaction.addToBackStack(fragment.javaClass.simpleName)
        }
        activeFragment?.let {
            transaction.setMaxLifecycle(it, Lifecycle.State.STARTED)
        }
        transaction.commit()
    }

    val currentFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(getContainerId())

    /**
     * shared element transitions are not enabled when [activity/fragment] animations are disabled
     */
    fun replaceFragment(
        fragment: Fragment, tag: String?, addToBackStack: Boolean, vararg sharedElements: View
    ) {
        val transaction = supportFragmentManager.beginTransaction()
        fragment.enterTransition = Fade()
        val activeFragment = currentFragment
        activeFragment?.let {
            it.exitTransition = Fade()
            // Shared elements need an outgoing fragment and enabled animations. Views without a
            // transition name are skipped, and reordering must be allowed for the transition to
            // run.
            if (DeviceUtils.areAnimationsEnabled(this) && sharedElements.isNotEmpty()) {
                val transition = TransitionInflater.from(this)
                    .inflateTransition(android.R.transition.move)!!
                    .setInterpolator(FastOutSlowInInterpolator())
                    .setDuration(330)
                it.sharedElementReturnTransition = transition
                fragment.sharedElementEnterTransition = transition
                transaction.setReorderingAllowed(true)

                for (element in sharedElements) {
                    val transitionName = ViewCompat.getTransitionName(element) ?: continue
                    transaction.addSharedElement(element, transitionName)
                }
            }
        }
        // Unlike addFragment, this replaces the current fragment instead of stacking on it.
        transaction.replace(getContainerId(), fragment, tag)
        val fragments = supportFragmentManager.fragments
        val addToBackStackCondition =
            !(supportFragmentManager.backStackEntryCount == 0 && fragments.isEmpty()) && addToBackStack
        if (addToBackStackCondition) {
            transaction.addToBackStack(fragment.javaClass.simpleName)
        }
        transaction.commit()
    }

    /**
     * Order matters: the fragment's own interceptor runs first, then its child back stack, then
     * the activity's handling.
     */
    override fun onBackPressed() {
        val fragment = currentFragment
        if (fragment is BackInterceptor && fragment.handleBackPress()) {
            return
        }
        val nestedFragment = currentFragment
        if (nestedFragment != null && nestedFragment.childFragmentManager.backStackEntryCount > 0) {
            val childFragmentManager = nestedFragment.childFragmentManager
            childFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Every touch is recorded on the tracker and releases audio held by the current fragment.
     */
    final override fun onUserInteraction() {
        super.onUserInteraction()
        lazyTracker.value.touch()
        val fragment = currentFragment
        if (fragment is AudioReleasable) {
            fragment.release()
        }
    }
}
