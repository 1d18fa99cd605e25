/*
 * Shows a three-page onboarding pager whose primary button reads next until the last page, where
 * it reads get started and the secondary button is hidden. The enter transition is held until the
 * first pre-draw, so shared elements from the calling screen land on laid-out views, and the
 * reenter and return shared-element transitions are cleared after that. WelcomePagerAdapter builds
 * each page once and caches it by position, so later requests reuse the same view. Button clicks
 * are handed to ClickHandler and ViewClickHandler.
 */
package ir.caldenix.splash.ui

import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.viewbinding.ViewBindings
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.button.MaterialButton
import com.rd.PageIndicatorView
import app.databinding.ActivityWelcomeBinding
import app.databinding.ViewWordPracticeBinding
import app.profile.ui.ClickHandler
import app.textselection.applyBottomInsetPadding
import ir.caldenix.R
import ir.caldenix.core.ui.button.ThreeDButton
import ir.caldenix.core.ui.text.AppTextView
import app.listeners.ViewClickHandler
import splash.BaseStartActivity
import app.image.loader.WindowInsetsUtils

class WelcomeActivity : BaseStartActivity("WelcomeActivity") {

    private lateinit var binding: ActivityWelcomeBinding
    /**
     * Kept as a field because the page-change listener reads its count on every selection.
     */
    private lateinit var pagerAdapter: WelcomePagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // bind the layout views, reporting the first one that is missing
        val view = layoutInflater.inflate(R.layout.activity_welcome, null, false)
        // Tracks the ID being looked up, so a null result names the missing view in the exception.
        var missingId = R.id.primary_button
        binding = run bind@{
            val primaryButton = ViewBindings.findChildViewById<ThreeDButton>(view, R.id.primary_button) ?: return@bind null
            missingId = R.id.secondary_button
            val secondaryButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.secondary_button) ?: return@bind null
            missingId = R.id.page_indicator
            // The page indicator must be present but is not kept in the binding.
            ViewBindings.findChildViewById<PageIndicatorView>(view, R.id.page_indicator) ?: return@bind null
            missingId = R.id.pager
            val pager = ViewBindings.findChildViewById<ViewPager>(view, R.id.pager) ?: return@bind null
            ActivityWelcomeBinding(view as LinearLayout, primaryButton, secondaryButton, pager)
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        setContentView(binding.root)

        // setup view pager
        pagerAdapter = WelcomePagerAdapter(this)
        binding.pager.apply {
            // With three pages and a limit of 3, every page stays within the retained range, so
            // none is torn down while swiping.
            offscreenPageLimit = 3
            adapter = pagerAdapter

            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    // Reads currentItem rather than the position argument; with a count of 3,
                    // items 0 and 1 show next_page and item 2 shows get_started.
                    binding.primaryButton.setText(if (binding.pager.currentItem < pagerAdapter.getCount() - 1) R.string.next_page else R.string.get_started)
                    // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                    // shift on the last page.
                    binding.secondaryButton.visibility = if (binding.pager.currentItem < pagerAdapter.getCount() - 1) View.VISIBLE else View.INVISIBLE
                }
            })
        }

        binding.primaryButton.run {
            setOnClickListener(ClickHandler(2, binding, this@WelcomeActivity))
        }

        binding.secondaryButton.run {
            setOnClickListener(ViewClickHandler(this@WelcomeActivity, 6))
        }

        // hold the enter transition until the first draw
        postponeEnterTransition()

        binding.root.viewTreeObserver.run {
            addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // Removed on its first call, so the postponed transition is started only once.
                    binding.root.viewTreeObserver.removeOnPreDrawListener(this)

                    startPostponedEnterTransition()

                    window.run {
                        // Cleared after the enter transition starts, so no shared-element
                        // transition runs when this screen is reentered or returns.
                        sharedElementReenterTransition = null
                        sharedElementReturnTransition = null
                    }

                    // Returning true lets the current frame draw.
                    return true
                }
            })
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        WindowInsetsUtils.applyImmersiveMode(this)

        binding.root.run {
            applyBottomInsetPadding()
        }
    }

    private class WelcomePagerAdapter(private val context: Context) : PagerAdapter() {

        /**
         * The initial capacity comes from getCount, which returns a constant 3 and reads no state,
         * so calling it during field initialization gives 3.
         */
        private val views = SparseArray<View>(getCount())

        override fun getCount(): Int {
            return 3
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // A cached view is returned as it is; a page is inflated only on the first request for
            // its position.
            val view = views[position] ?: run {
                val inflater = LayoutInflater.from(context)

                val itemView: View?

                when (position) {
                    // Page 0 is bound by hand: each view in its layout is checked in turn, only
                    // title and text get strings, and the root itself becomes the page.
                    0 -> {
                        val itemRoot = inflater.inflate(R.layout.view_welcome_page, null, false)
                        var missingId = R.id.guideline
                        itemView = run bind@{
                            ViewBindings.findChildViewById<Guideline>(itemRoot, R.id.guideline) ?: return@bind null
                            missingId = R.id.guideline2
                            ViewBindings.findChildViewById<Guideline>(itemRoot, R.id.guideline2) ?: return@bind null
                            missingId = R.id.icon
                            ViewBindings.findChildViewById<ImageView>(itemRoot, R.id.icon) ?: return@bind null
                            missingId = R.id.tag_progress
                            ViewBindings.findChildViewById<LinearLayout>(itemRoot, R.id.tag_progress) ?: return@bind null
                            missingId = R.id.subtitle_label
                            ViewBindings.findChildViewById<AppTextView>(itemRoot, R.id.subtitle_label) ?: return@bind null
                            missingId = R.id.text
                            val textView = ViewBindings.findChildViewById<TextView>(itemRoot, R.id.text) ?: return@bind null
                            missingId = R.id.title
                            val titleView = ViewBindings.findChildViewById<AppTextView>(itemRoot, R.id.title) ?: return@bind null
                            val layout = itemRoot as ConstraintLayout
                            titleView.setText(R.string.welcome_title_1)
                            textView.setText(R.string.welcome_text_1)
                            layout
                        } ?: throw NullPointerException("Missing required view with ID: " + itemRoot.resources.getResourceName(missingId))
                    }

                    // Pages 1 and 2 share one layout and differ only in their image, title and
                    // text resources.
                    1 -> with(ViewWordPracticeBinding.inflate(inflater)) {
                        imageView.setImageResource(R.drawable.welcome_image_2)
                        titleView.setText(R.string.welcome_title_2)
                        textView.setText(R.string.welcome_text_2)

                        itemView = root
                    }

                    2 -> with(ViewWordPracticeBinding.inflate(inflater)) {
                        imageView.setImageResource(R.drawable.welcome_image_3)
                        titleView.setText(R.string.welcome_title_3)
                        textView.setText(R.string.welcome_text_3)

                        itemView = root
                    }

                    else -> {
                        // getCount limits requests to positions 0 to 2; any other position caches
                        // null, and the !! below throws.
                        itemView = null
                    }
                }

                views.put(position, itemView)

                itemView
            }

            // Each page fills the whole pager.
            container.addView(view!!, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

            return view
        }

        /**
         * Reports every item as changed, so a data-set change makes the pager ask for pages again,
         * and instantiateItem then returns the cached views.
         */
        override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the page view itself as the key, so an identity check
            // matches a view to its page.
            return view === `object`
        }
    }
}
