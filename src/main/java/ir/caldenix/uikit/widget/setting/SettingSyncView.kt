/*
 * Shows a settings row with an icon, a title, an optional value and a sync indicator that spins
 * while syncing. The syncing flag is the only state the class holds. setSyncing changes that flag
 * and starts or clears a rotation on the indicator image, and isSyncEnabled reports the flag back.
 */
package ir.caldenix.uikit.widget.setting

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import databinding.SettingSyncBinding
import fonts.FontLoader
import ir.caldenix.uikit.R
import res.SettingStyleable

class SettingSyncView
@JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, set, defStyle) {
    private var syncing = false
    private val binding: SettingSyncBinding

    var title: CharSequence?
        get() = binding.txtTitle.text
        set(value) {
            binding.txtTitle.text = value
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        inflate(context, R.layout.setting_sync, this)
        binding = SettingSyncBinding.bind(this)
        // Attribute indexes are 0 icon, 1 value, 2 title and 3 font. The font sits at index 3
        // here, not 4 as in the other setting rows.
        val a = context.obtainStyledAttributes(set, SettingStyleable.settingSyncView)
        setIcon(a.getDrawable(0))
        title = a.getString(2)
        setValue(a.getString(1))
        val fontResId = a.getResourceId(3, 0)
        if (fontResId > 0) {
            val font = FontLoader.load(context, fontResId)
            binding.txtTitle.typeface = font
            binding.txtValue.typeface = font
        }
        a.recycle()
    }

    fun getValue(): CharSequence? = binding.txtValue.text

    fun setValue(value: CharSequence?) {
        binding.txtValue.text = value
        binding.txtValue.visibility =
            if (value == null || value.isEmpty()) GONE else VISIBLE
    }

    fun setIcon(@DrawableRes res: Int) {
        binding.imgIcon.setImageResource(res)
    }

    fun setIcon(drawable: Drawable?) {
        binding.imgIcon.setImageDrawable(drawable)
    }

    val isSyncEnabled: Boolean
        get() = syncing

    fun setSyncing(value: Boolean) {
        // A call that repeats the current state does nothing, so calling setSyncing(true) twice
        // does not stack a second animation.
        if (value != this.syncing) {
            // The animation change is queued through post, but the flag below is set at once. As a
            // result, isSyncEnabled already reports the new state before the animation starts or
            // stops.
            post {
                if (value) {
                    // The image makes one full turn around its own center every 1000 ms and
                    // repeats until clearAnimation stops it.
                    val rotate = RotateAnimation(
                        0f, 360f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                    )
                    rotate.duration = 1000
                    rotate.repeatCount = Animation.INFINITE
                    binding.imgSync.startAnimation(rotate)
                } else {
                    binding.imgSync.clearAnimation()
                }
            }
            this.syncing = value
        }
    }
}
