package app.databinding

import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import ir.caldenix.R

/** Views of layout vocab_cards: the toolbar, the pager of word cards, its counter and the Leitner button. */
class VocabCardsBinding(
    @JvmField val root: View,
    @JvmField val toolbar: MaterialToolbar,
    @JvmField val pager: ViewPager2,
    @JvmField val counter: TextView,
    @JvmField val btnToggleLeitner: MaterialButton,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): VocabCardsBinding = VocabCardsBinding(
            view,
            view.findViewById(R.id.toolbar),
            view.findViewById(R.id.pager),
            view.findViewById(R.id.counter),
            view.findViewById(R.id.btnToggleLeitner),
        )
    }
}
