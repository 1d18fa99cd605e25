package app.listeners

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ir.caldenix.R
import ir.caldenix.uikit.widget.setting.SettingSwitchView
import ir.caldenix.uikit.widget.setting.SettingSyncView

/**
 * Views of the glossary sync settings screen (layout glossary_sync): the switch that keeps the
 * words' audio files offline and the row that starts a sync and shows its state.
 */
class GlossarySyncBinding(
    val root: View,
    val switchView: SettingSwitchView,
    val syncView: SettingSyncView,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): GlossarySyncBinding {
            val root = inflater.inflate(R.layout.glossary_sync, parent, false)
            if (attachToParent) parent?.addView(root)
            return GlossarySyncBinding(
                root,
                root.findViewById(R.id.switch_view),
                root.findViewById(R.id.sync_view),
            )
        }
    }
}
