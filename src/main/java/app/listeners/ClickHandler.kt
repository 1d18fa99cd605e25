/*
 * Routes one click to a behaviour picked by kind, casting target to the type it needs: 0 undoes
 * the card before the top of a Leitner review card stack, 1 presses back on the verification
 * screen's activity, and every other value moves a font size view one size up.
 */
package app.listeners

import android.view.View
import androidx.lifecycle.viewModelScope
import app.dictionary.CardChange as CardEvent
import app.glossary.viewmodel.undoLastCard
import app.reading.FontSize
import com.gallelio.view.SettingFontSizeView
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import ir.caldenix.profile.ui.VerifyMobileFragment
import kotlinx.coroutines.launch

class ClickHandler(@JvmField val target: Any?, @JvmField val kind: Int) : View.OnClickListener {
	override fun onClick(p1: View) {
		when (kind) {
			0 -> {
				val fragment = target as LeitnerReviewFragment
				val manager: CardStackLayoutManager = fragment.cardStackLayoutManager
				var position: Int = manager.getTopPosition()
				// The item just before the top card is the one to undo; at position 0 there is
				// none, so the click does nothing.
				if (position > 0) {
					position--
					val data = fragment.adapter.items
					val itemData = if (data != null) data[position] as Pair<*, *>? else null
					if (itemData != null) {
						val card = itemData.first as CardEvent?
						if (card != null) {
							val viewModel = fragment.viewModel
							viewModel.viewModelScope.launch { viewModel.undoLastCard(card) }
						}
					}
				}
			}
			1 -> (target as VerifyMobileFragment).activity?.onBackPressedDispatcher?.onBackPressed()
			else -> {
				val fontSizes = FontSize.values()
				val view = target as SettingFontSizeView
				var position = fontSizes.indexOf(view.value)
				// Stops at the last FontSize entry: with four sizes, index 3 is not below 3 and
				// nothing changes. A value missing from the array gives -1, which steps to the
				// first size.
				if (position < fontSizes.size - 1) {
					position++
					view.setValue(fontSizes[position])
					view.listener?.onFontSizeChanged(view.value)
				}
			}
		}
	}
}
