/*
 * Shows a bottom sheet that lists every integer of the options range as a button in a flex layout
 * and allows one of them to be selected at a time. onCreate inflates the layout, checks that the
 * required views are present, builds the binding and then applies initialId through selectOption.
 * The chosen number is kept in selectedId. The submit button passes that value (null when nothing
 * is chosen) to callback and then dismisses the sheet. selectOption reads the lateinit binding, so
 * calling it before onCreate throws.
 */
package app.profile

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.core.widget.NestedScrollView
import app.content.store.StoryLookupAction
import app.databinding.FlexLayoutBinding
import app.locale.TextFormatter
import app.listener.BottomSheetShowListener
import androidx.viewbinding.ViewBindings
import app.ui.sheet.ThemeApplier
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import ir.caldenix.core.ui.button.ThreeDButton
import ir.caldenix.R

class ChoiceSheet(
    context: FragmentActivity,
    private val options: IntRange,
    private val initialId: Int?,
    val callback: StoryLookupAction?,
) : BottomSheetDialog(context) {

    private lateinit var binding: FlexLayoutBinding

    var selectedId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeApplier.apply(this)
        setOnShowListener(BottomSheetShowListener(this, 1))

        val inflater = layoutInflater
        val rootView = inflater.inflate(R.layout.dialog_list_choice, null, false)
        // missingId always holds the ID of the view being looked up right now. Views are checked
        // in the order submit, scroll, toolbar, flex, so the exception at the end names the first
        // one that is absent.
        var missingId = R.id.submit_button
        val submitButton = ViewBindings.findChildViewById(rootView, R.id.submit_button) as ThreeDButton?
        if (submitButton != null) {
            missingId = R.id.scroll_view
            val scrollView = ViewBindings.findChildViewById(rootView, R.id.scroll_view) as NestedScrollView?
            if (scrollView != null) {
                missingId = R.id.toolbar
                // The toolbar is only checked for presence and is not stored in the binding.
                if ((ViewBindings.findChildViewById(rootView, R.id.toolbar) as MaterialToolbar?) != null) {
                    missingId = R.id.choice_flex_layout
                    val flexLayout = ViewBindings.findChildViewById(rootView, R.id.choice_flex_layout) as FlexboxLayout?
                    if (flexLayout != null) {
                        // The binding is created only after all four lookups succeed. The cast
                        // throws ClassCastException if the layout root is not a LinearLayout.
                        binding = FlexLayoutBinding(rootView as LinearLayout, submitButton, scrollView, flexLayout)

                        submitButton.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                callback?.invoke(selectedId)
                                dismiss()
                            }
                        })

                        // Each button's tag holds its number so selectOption can find it later.
                        // For example, 1..3 adds three buttons tagged 1, 2 and 3. An empty range
                        // such as 5..1 adds no buttons.
                        options.forEach { id ->
                            val view = inflater.inflate(R.layout.layout_simple_choice, null) as MaterialButton
                            val text = TextFormatter.formatNumber(id)
                            view.text = text
                            view.tag = id
                            view.setOnClickListener { selectOption(id, true) }

                            val params = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            binding.flexLayout.addView(view, params)
                        }

                        // A null initialId matches the starting null selection and returns at
                        // once. An id outside the range is still stored but no button gets
                        // checked.
                        selectOption(initialId, true)
                        setContentView(binding.rootLayout)
                        return
                    }
                }
            }
        }
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    fun selectOption(id: Int?, animate: Boolean) {
        // This early return ends the loop from the posted performClick. That click calls
        // selectOption(id, true) again, finds selectedId already equal to id, and stops.
        if (selectedId == id) return
        val prev = selectedId
        if (prev != null) {
            val button = binding.flexLayout.findViewWithTag<MaterialButton?>(prev)
            button?.isChecked = false
        }
        selectedId = id

        val button = binding.flexLayout.findViewWithTag<MaterialButton?>(id)
        if (button != null) {
            button.isChecked = true
            // The click is posted to run later. If the button is checkable, performClick toggles
            // it, so isChecked is set back to true afterward.
            if (animate) button.post { button.performClick(); button.isChecked = true }
        }
    }
}
