package app.ui2

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBindings
import app.image.loader.WindowInsetsUtils
import app.profile.ui.NavigationClickListener
import app.textselection.applyBottomInsetPadding
import theme.ThemeColors
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import app.databinding.ActivityToolbarBinding
import ir.caldenix.R
import ir.caldenix.support.ui.TicketListActivity

/**
 * Content set through setContentView goes into a frame below the toolbar, not into the window
 * root.
 */
open class ToolbarActivity : RootActivity() {
    private lateinit var binding: ActivityToolbarBinding

    enum class ToolbarTheme{PRIMARY_SURFACE, SURFACE, SECONDARY;
        fun getThemeResId(): Int {
            return when (this) {
                SURFACE -> R.style.ThemeOverlay_App_Toolbar_Surface
                SECONDARY -> R.style.ThemeOverlay_App_Toolbar_Secondary
                else -> R.style.ThemeOverlay_App_Toolbar_Primary
            }
        }
        /**
         * PRIMARY_SURFACE is never light. The other themes are light only outside dark theme.
         */
        fun isLightToolbar(activity: Activity): Boolean {
            return when (this) {
                SURFACE, SECONDARY -> !ThemeColors.isDarkTheme(activity)
                else -> false
            }
        }
    }
    open fun getThemeFromIntent(): ToolbarTheme {
        // Falls back to PRIMARY_SURFACE when the extra is missing or is not a ToolbarTheme.
        return intent.getSerializableExtra("theme") as? ToolbarTheme ?: ToolbarTheme.PRIMARY_SURFACE
    }

    public override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        // The theme must be set before inflation so the toolbar views pick it up.
        setTheme(getThemeFromIntent().getThemeResId())
        val rootView = layoutInflater.inflate(R.layout.activity_toolbar, null, false)
        val containerLayout = ViewBindings.findChildViewById<FrameLayout>(rootView, R.id.container_layout)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.container_layout)}")
        val appBar = ViewBindings.findChildViewById<AppBarLayout>(rootView, R.id.app_bar)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.app_bar)}")
        val toolbar = ViewBindings.findChildViewById<MaterialToolbar>(rootView, R.id.toolbar)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.toolbar)}")

        val coordinatorLayout = rootView as CoordinatorLayout
        binding = ActivityToolbarBinding(coordinatorLayout, containerLayout, toolbar)

        // Calls super because this class's overrides redirect into the content frame instead of
        // the window.
        super.setContentView(coordinatorLayout)
        binding.toolbar.setNavigationOnClickListener(NavigationClickListener(this, 1))

        val title = intent.getStringExtra("title")
        if (title != null) {
            setTitle(title)
        }
    }

    final override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        WindowInsetsUtils.applyImmersiveMode(this, getThemeFromIntent().isLightToolbar(this))
        // TicketListActivity does not get bottom inset padding on its content frame.
        if (this !is TicketListActivity) {
            applyBottomInsetPadding(binding.containerLayout)
        }
    }

    fun getToolbar(): MaterialToolbar {
        return binding.toolbar
    }

    /**
     * Replaces any previous content instead of appending to it.
     */
    final override fun setContentView(layoutResID: Int) {
        val container = binding.containerLayout
        container.removeAllViews()
        layoutInflater.inflate(layoutResID, container, true)
    }

    override fun setContentView(view: View?) {
        val container = binding.containerLayout
        container.removeAllViews()
        // The view fills the frame in both directions.
        container.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    final override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        // A null title updates the activity but leaves the toolbar text unchanged.
        title?.let { binding.toolbar.setTitle(it) }
    }
}
