package ir.caldenix.content.unit.ui.view

import quiz.Content
import scroll.FixedSpeedScroller

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.Scroller

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.hamrayan.widget.ViewPagerEx

/**
 * Shows one question per page, tracks which ones are answered, and gives a second pass over the
 * unanswered ones once the first pass reaches the end.
 */
class QuestionViewPager<V : View, T : Content>(context: Context, attrs: AttributeSet?) :
    ViewPagerEx(context, attrs) {
    constructor(context: Context) : this(context, null)

    private var answers: BooleanArray = BooleanArray(0)
    private var secondTry: Boolean = false
    private var adapter: QuestionPagerAdapter? = null
    private var questionViewFactory: ((Context, Int, T) -> V)? = null
    var onNextTryListener: (Int) -> Unit = {}

    init {
        saveEnabled = true

        // Without a default interpolator the pager keeps its own scroller.
        val interpolator = defaultInterpolator
        if (interpolator != null) {
            val scroller = FixedSpeedScroller(context, interpolator)
            scroller.speed = 2.0
            setScroller(scroller)
        }
    }

    val questionCount: Int
        get() = adapter?.count ?: 0

    val passedCount: Int
        get() = answers.count { it }

    /**
     * Answered questions, plus, during the second try, every index up to the current one. Example:
     * answers [T,F,T,F,F], second try, currentItem 3 gives 4.
     */
    val progress: Int
        get() = answers.indices.count { answers[it] || (secondTry && it <= currentItem) }

    val currentQuestion: T?
        get() = adapter?.getQuestion(currentItem)

    /**
     * Returns the cached view or builds and caches one through the factory.
     */
    val currentQuestionView: V?
        get() = adapter?.createQuestionView(currentItem)

    fun setQuestions(questions: ArrayList<T>, factory: (Context, Int, T) -> V) {
        // Clear old views
        removeAllViews()

        // Create new adapter
        questionViewFactory = factory
        adapter = QuestionPagerAdapter(questions)
        // One flag per question, all unanswered, so passedCount starts at 0.
        answers = BooleanArray(questions.size)
        setAdapter(adapter)
    }

    override fun setScroller(scroller: Scroller) {
        // Replaces the scroller of ViewPager through reflection; failures are ignored
        runCatching {
            val declaredField = ViewPager::class.java.getDeclaredField("mScroller")
            declaredField.isAccessible = true
            declaredField.set(this, scroller)
        }
    }

    fun hasNextUnanswered(): Boolean {
        val nextItem = findNextUnanswered()
        // A second try is still possible when nothing unanswered is left ahead, it has not started
        // and some question is unanswered.
        return (nextItem in 0 until questionCount) || (nextItem == -1 && !secondTry && passedCount < questionCount)
    }

    /**
     * Scrolls to the next unanswered item after [index]. If there is none and the second try has
     * not started yet, it starts the second try from the first unanswered item and notifies
     * [onNextTryListener]. Returns whether it could navigate to a question.
     */
    fun goToNextUnanswered(index: Int, delay: Long): Boolean {
        // -1 when no unanswered question follows index; index -1 searches from the first question.
        val nextItem = findNextUnanswered(index)

        // If we can't go after and the second try has not started yet
        if (nextItem < 0 && !secondTry && passedCount < questionCount) {
            // So let's start a second try...
            secondTry = true
            // By finding unanswered first question!
            val result = goToNextUnanswered(-1, delay)
            // Notify listener for second try!
            onNextTryListener(index)
            return result
        } else if (nextItem >= 0 && nextItem < questionCount) {
            if (secondTry) {
                // Get adapter and drop the cached view of the next question
                adapter?.apply {
                    // Get if the next question is the last one
                    val lastQuestion = nextItem == questionCount - 1

                    // Remove the next question from cached views
                    val view = views.get(nextItem)
                    // Removing the cached view makes createQuestionView build a fresh one through
                    // the factory.
                    views.remove(nextItem)

                    // Only destroy item if it is the last question
                    if (lastQuestion && view != null) {
                        destroyItem(this@QuestionViewPager, nextItem, view)
                    }

                    // And notify adapter
                    notifyDataSetChanged()
                }
            }

            // Go to next question in the given delay
            if (delay > 0) {
                // nextItem is captured, so the delayed move targets it even if currentItem changes
                // meanwhile.
                postDelayed({ currentItem = nextItem }, delay)
            } else {
                currentItem = nextItem
            }

            // And finally return true since it can navigate to next question
            return true
        }

        // We can't go after
        return false
    }

    private fun findNextUnanswered(index: Int = currentItem): Int {
        return (index + 1 until questionCount).firstOrNull { !answers[it] } ?: -1
    }

    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable("state_super", super.onSaveInstanceState())
        bundle.putBooleanArray("state_answers", answers)
        bundle.putBoolean("state_second_try", secondTry)
        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        var s = state
        if (s is Bundle) {
            // Expects the Bundle written by onSaveInstanceState; a Bundle without answers throws.
            answers = s.getBooleanArray("state_answers")!!
            secondTry = s.getBoolean("state_second_try")
            s = s.getParcelable("state_super")
        }
        super.onRestoreInstanceState(s)
    }

    private inner class QuestionPagerAdapter(val questions: ArrayList<T>) :
        PagerAdapter() {
        val views: SparseArray<V> = SparseArray(questions.size)

        override fun getCount(): Int = questions.size

        /**
         * instantiateItem returns the view itself as the page key, so identity comparison is
         * enough.
         */
        override fun isViewFromObject(view: View, item: Any): Boolean = view === item

        override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
            collection.removeView(view as View)
        }

        override fun getItemPosition(`object`: Any): Int {
            // Every page counts as changed, so notifyDataSetChanged re-instantiates all pages and
            // picks up rebuilt views.
            return POSITION_NONE
        }

        override fun instantiateItem(group: ViewGroup, position: Int): Any {
            val view = createQuestionView(position)
            group.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // The question is attached to its page view as a tag.
            view.setTag(questions[position])
            return view
        }

        @Suppress("UNCHECKED_CAST")
        fun createQuestionView(position: Int): V {
            var v = views[position]
            if (v != null) {
                return v
            }

            v = questionViewFactory!!(context, position, questions[position])
            views.put(position, v)
            return v
        }

        fun getQuestion(position: Int): T? = questions[position]
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
