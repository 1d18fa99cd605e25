package viewbinding

import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.android.material.button.MaterialButton
import ir.caldenix.R

/** Views of layout phonetic_item: one pronunciation button, added to its parent. */
class PhoneticItemBinding private constructor(@JvmField val root: MaterialButton) {
    companion object {
        /** Inflates the button and adds it to parent. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): PhoneticItemBinding {
            val button = inflater.inflate(R.layout.phonetic_item, parent, false) as MaterialButton
            parent.addView(button)
            return PhoneticItemBinding(button)
        }
    }
}
