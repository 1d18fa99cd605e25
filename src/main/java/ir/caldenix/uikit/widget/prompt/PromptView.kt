/*
 * Compound view showing an icon and a title on a fixed prompt background. The layout is inflated
 * into the view itself and bound, and then the optional icon and title attributes are applied over
 * the layout's defaults.
 */
package ir.caldenix.uikit.widget.prompt

import res.SettingStyleable
import databinding.PromptBinding
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import ir.caldenix.uikit.R

class PromptView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    internal val binding: PromptBinding
    var title: CharSequence
        get() = binding.title.text
        set(value) = binding.title.setText(value)

    init {
        LayoutInflater.from(context).inflate(R.layout.prompt, this)
        // Binding must come after the inflate, because it looks up the children that the inflate
        // just attached to this view.
        binding = PromptBinding.bind(this)
        setBackgroundResource(R.drawable.bg_prompt)

        context.obtainStyledAttributes(
            attrs, SettingStyleable.PROMPT, defStyleAttr, 0
        ).apply {
            // Each attribute is applied only when it is present, so a missing one keeps whatever
            // the layout sets.
            getDrawable(0)?.let { setIcon(it) }
            getString(1)?.let { title = it }
            recycle()
        }
    }

    fun setIcon(@DrawableRes icon: Int) = binding.icon.setImageResource(icon)
    fun setIcon(drawable: Drawable) = binding.icon.setImageDrawable(drawable)
    fun setTitle(@StringRes title: Int) = binding.title.setText(title)
}
