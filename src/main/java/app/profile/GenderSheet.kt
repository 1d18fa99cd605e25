/*
 * Shows a bottom sheet with a female and a male button, keeping at most one of them checked and
 * storing the choice in selectedGender. onCreate checks that the female, male, submit and toolbar
 * views exist, in that order. It then wires each gender button to setGender and applies
 * initialGender. The submit button passes selectedGender (possibly null) to callback and dismisses
 * the sheet. ShowExpandListener expands the sheet when it is shown. setGender uses the lateinit
 * binding, so it must not run before onCreate.
 */
package app.profile

import android.os.Bundle
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import app.account2.Gender
import app.data.ActionInvoker
import app.databinding.DialogGenderBinding
import app.ui.sheet.ThemeApplier
import androidx.viewbinding.ViewBindings
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import ir.caldenix.R
import ir.caldenix.core.ui.button.ThreeDButton

class GenderSheet(
    context: FragmentActivity,
    private val initialGender: Gender?,
    val callback: ActionInvoker?,
) : BottomSheetDialog(context) {

    private lateinit var binding: DialogGenderBinding

    var selectedGender: Gender? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeApplier.apply(this)
        setOnShowListener(ShowExpandListener(this))

        val rootView = layoutInflater.inflate(R.layout.dialog_gender, null, false)
        // missingId tracks the view being looked up, so the exception names the first required
        // view not found.
        var missingId = R.id.female_button
        val femaleButton = ViewBindings.findChildViewById(rootView, R.id.female_button) as MaterialButton?
        if (femaleButton != null) {
            missingId = R.id.male_button
            val maleButton = ViewBindings.findChildViewById(rootView, R.id.male_button) as MaterialButton?
            if (maleButton != null) {
                missingId = R.id.submit_button
                val submitButton = ViewBindings.findChildViewById(rootView, R.id.submit_button) as ThreeDButton?
                if (submitButton != null) {
                    missingId = R.id.toolbar
                    if ((ViewBindings.findChildViewById(rootView, R.id.toolbar) as MaterialToolbar?) != null) {
                        // The toolbar is required but is not kept in the binding.
                        binding = DialogGenderBinding(rootView as LinearLayout, femaleButton, maleButton, submitButton)
                        binding.femaleButton.setOnClickListener { setGender(Gender.Female) }
                        binding.maleButton.setOnClickListener { setGender(Gender.Male) }
                        binding.submitButton.setOnClickListener {
                            callback?.invoke(selectedGender)
                            dismiss()
                        }

                        // When initialGender is null it already equals selectedGender, so neither
                        // button is touched.
                        setGender(initialGender)

                        setContentView(binding.rootLayout)
                        return
                    }
                }
            }
        }
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    fun setGender(gender: Gender?) {
        // Choosing the current value again returns early and leaves both buttons unchanged.
        if (selectedGender == gender) return
        selectedGender = gender
        // Every branch sets both buttons, so after any change at most one is checked.
        when (gender) {
            null -> {
                binding.maleButton.isChecked = false
                binding.femaleButton.isChecked = false
            }
            Gender.Male -> {
                binding.maleButton.isChecked = true
                binding.femaleButton.isChecked = false
            }
            Gender.Female -> {
                binding.femaleButton.isChecked = true
                binding.maleButton.isChecked = false
            }
        }
    }
}
