/*
 * Reveals fullText as a growing prefix. typeRunnable shows the prefix, advances charIndex, and
 * reposts itself on handler every characterDelay ms until the text or the pause list runs out.
 * With usePauses, the prefix lengths come from pauseIndices rather than from charIndex. When it
 * finishes, it sets isTyping to false and, if an end listener is set, re-enables touches on the
 * host HomeFragment.
 */
package ir.caldenix.base.widget

import motivation.MotivationResultListener

import home.HomeFragment

import typing.TypeWriterDelegate

import android.content.Context
import android.os.Handler
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

open class TypeWriterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private var animationEndListener: OnAnimationEndListener? = null
    private var characterDelay: Long = 40L
    private var charIndex = 0
    private var delegate: TypeWriterDelegate? = null
    private var fullText: CharSequence? = null
    /**
     * Tied to the looper of the thread that builds the view, so typeRunnable runs on that thread.
     */
    private val handler = Handler()
    private var pauseIndices: ArrayList<Int>? = null
    private var usePauses = false
    private val active: Boolean? = true
    var isTyping: Boolean? = false
        private set

    private val typeRunnable: Runnable = object : Runnable {
        override fun run() {
            // Example: for "hey", charIndex 0..3 shows "", "h", "he", "hey". With pauses [2,5],
            // the prefixes are 2 and then 5 characters long.
            text = fullText!!.subSequence(
                0, if (usePauses)
                    pauseIndices!![charIndex]
                else
                    charIndex
            )
            charIndex += 1
            // && binds tighter than ||. For "hey", charIndex 4 > 3 stops the loop; with pauses,
            // reaching the list size stops it.
            if (charIndex > fullText!!.length || usePauses && charIndex >= pauseIndices!!.size) {
                isTyping = false
                animationEndListener?.let {
                    // once typing is done, touches are enabled again on the host screen
                    val homeView = (it as MotivationResultListener).fragment as HomeFragment
                    homeView.binding.touchableLayout.setTouchable(true)
                }
            } else {
                // Reposting continues the loop, so isTyping stays true between steps.
                handler.postDelayed(this, characterDelay)
                isTyping = true
            }
        }
    }

    open fun setCharacterDelay(delay: Long) {
        characterDelay = delay
    }

    open fun setOnAnimationEndListener(listener: OnAnimationEndListener?) {
        animationEndListener = listener
    }

    interface OnAnimationEndListener
}
