package app.tasks4

import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.View
import app.profile.ProfileLoginFragment
import ir.caldenix.content.unit.ui.view.BlankTextView
import ir.caldenix.placementtest.ui.PlacementTestFragment
import ir.caldenix.uikit.widget.setting.SettingValueView
import picker.OptionPopup
import app.content.store.FontOrLevelQueryTask
import app.reading.FontFace
import textfield.PasswordToggleDelegate
import placementtest.ui.RemovableItemView

class ActionClickListener(
    val target: Any,
    val type: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val outer = (target as androidx.media3.ui.c_2.a_2).`this$0$`
                if (outer.v0 != null &&
                    outer.v0!!.isCommandAvailable(29)) {
                    val current = outer.v0!!.getTrackSelectionParameters()
                    val newValue = current.buildUpon()
                        .clearTypeOverrides(1)
                        .enableType(1)
                        .build()
                    outer.v0!!.setTrackSelectionParameters(newValue)
                    val label = outer.resources.getString(2132017390)
                    outer.t.e[1] = label
                    outer.y.dismiss()
                }
            }
            1 -> (target as PlacementTestFragment).onStartClick()
            2 -> {
                val container = target as RemovableItemView
                container.onRemoveClick?.invoke()
            }
            3 -> {
                val fragment = target as ProfileLoginFragment
                fragment.activity.b().b()
            }
            4 -> {
                val view = target as com.gallelio.view.a_2
                val folio = view.activity
                val builder = OptionPopup.Builder(folio, FontFace.values())
                builder.selected = view.config.font
                builder.onSelect = FontOrLevelQueryTask(view, 1)
                val picker = builder.build()
                picker.anchorView = view.binding.fontSetting as SettingValueView
                picker.dropDownGravity = Gravity.START or Gravity.BOTTOM
                picker.show()
            }
            5 -> {
                val inputRow = target as PasswordToggleDelegate
                inputRow.editText?.let { edit ->
                    val cursor = edit.selectionEnd
                    if (inputRow.editText?.transformationMethod is PasswordTransformationMethod) {
                        inputRow.editText!!.transformationMethod = null
                    } else {
                        inputRow.editText!!.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    if (cursor >= 0) {
                        inputRow.editText!!.setSelection(cursor)
                    }
                    inputRow.refreshToggleIcon()
                }
            }
            else -> {
                val blank = target as BlankTextView
                blank.clickListener?.onClick(blank)
            }
        }
    }
}
