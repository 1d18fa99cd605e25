package rowbinding

import android.widget.LinearLayout
import android.widget.TextView

/** Views of layout word_list_item: a Leitner card's box and word. */
class WordRowBinding(
    @JvmField val root: LinearLayout,
    @JvmField val boxText: TextView,
    @JvmField val wordText: TextView,
)
