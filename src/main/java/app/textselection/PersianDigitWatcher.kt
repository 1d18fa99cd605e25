/*
 * Rewrites every ASCII digit typed into an EditText as the matching Persian digit, then moves the
 * caret to the end. Replacing text inside afterTextChanged calls the watcher again. The isUpdating
 * flag makes those nested calls return at once.
 */
package app.textselection

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class PersianDigitWatcher(private val editText: EditText) : TextWatcher {
    private val digitMap = mapOf(
        '0' to '۰', '1' to '۱', '2' to '۲',
        '3' to '۳', '4' to '۴', '5' to '۵',
        '6' to '۶', '7' to '۷', '8' to '۸',
        '9' to '۹'
    )

    private var isUpdating = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        // Guards against the nested call made by each replace below.
        if (isUpdating) return

        var modified = false
        val length = s.length
        isUpdating = true
        // Each replacement swaps one char for one char, so the length and later indexes stay valid
        // during the loop.
        for (i in 0 until length) {
            val char = s[i]
            if (digitMap.containsKey(char)) {
                s.replace(i, i + 1, digitMap[char].toString())
                modified = true
            }
        }
        isUpdating = false

        if (modified) {
            // Prevent recursive loop
            isUpdating = true
            // Caret goes to the end whenever any digit was changed, whatever its position was
            // before.
            editText.setSelection(s.length)
            isUpdating = false
        }
    }
}
