package tabs

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout

/** The app's tab strip: a material TabLayout, base of AutoFillTabLayout. */
open class AppTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.tabStyle,
) : TabLayout(context, attrs, defStyleAttr)
