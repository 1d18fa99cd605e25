/*
 * Types a text out one word at a time on the main thread. typingRunnable reads fullText and
 * wordLengths, updates the shown text, and posts itself again through typingHandler until the last
 * word is shown. When typing ends it clears isTyping and calls listener.
 */
package ir.caldenix.support.ui.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text view of a support ticket that types its message out word by word. The ticket list fills
 * fullText and wordLengths (word end offsets) and posts typingRunnable on typingHandler.
 */
open class TypeWriterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    val typingHandler = Handler(Looper.getMainLooper())
    private var delay = 40L
    val characterDelay: Long
        get() = delay
    var fullText: CharSequence = ""
    var charIndex = 0
    var isTyping = false
    var wordLengths = ArrayList<Int>()
    var lineSpacingListener = false
    var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    var listener: OnAnimationEndListener? = null

    val typingRunnable: Runnable = object : Runnable {
        override fun run() {
            // Shows fullText up to the end offset of word charIndex. For "Hi there" with
            // wordLengths [2, 8], the first run shows "Hi" and the second shows "Hi there". After
            // the second run charIndex is 2, so typing stops.
            text = fullText.subSequence(0, wordLengths[charIndex])
            charIndex += 1
            if (charIndex >= wordLengths.size) {
                isTyping = false
                listener?.onAnimationEnd()
            } else {
                // characterDelay is read again on each step, so a setCharacterDelay call also
                // affects typing that has already started.
                typingHandler.postDelayed(this, characterDelay)
            }
        }
    }

    fun setCharacterDelay(delay: Long) {
        this.delay = delay
    }

    fun setOnAnimationEndListener(listener: OnAnimationEndListener?) {
        this.listener = listener
    }

    fun interface OnAnimationEndListener {
        fun onAnimationEnd()
    }
}
