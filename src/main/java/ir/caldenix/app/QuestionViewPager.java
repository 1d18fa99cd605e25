/*
 * Shows a list of questions one per page, with views built on demand by a ViewFactory and cached
 * per position. setQuestions must run first: it creates the adapter and a boolean array with one
 * slot per question that callers mark when a question is passed. advance and moveToNextQuestion
 * move to the next unpassed index, and at the end start the single retry pass. With wrapContent
 * set, the pager takes the height of the current question's view. Reflection on ViewPager's
 * private fields swaps in a slower CustomScroller.
 */
package ir.caldenix.app;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.hamrayan.widget.ViewPagerEx;

import androidx.viewpager.widget.PagerAdapter;

import ir.caldenix.data.model.course.exam.question.Question;
import ir.caldenix.ui.CustomScroller;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Pager over PagerAdapter list of questions whose views come from PagerAdapter ViewFactory. It keeps PagerAdapter passed flag per
 * question and, after the first pass, makes one retry pass over the questions still false.
 */
@SuppressWarnings("unused")
public class QuestionViewPager<V extends View,
        T extends Question> extends ViewPagerEx {

    /**
     * Created by setQuestions. Until then the count and measure helpers have nothing to work with.
     */
    public QuestionAdapter questionAdapter;
    /**
     * One slot per question, false until the caller marks it passed. getAnswers hands out this
     * same array.
     */
    public boolean[] answers;
    public boolean retrying;

    public NextTryListener nextTryListener;

    public ViewFactory<V,T> viewFactory;

    /**
     * Installs PagerAdapter CustomScroller built on ViewPager's own interpolator with scrollFactor 2. When
     * the interpolator cannot be read, the existing scroller stays.
     */
    public final void setupScroller() {
        Interpolator sInterpolator = getDefaultInterpolator();

        if (sInterpolator != null) {
            CustomScroller scroller = new CustomScroller(getContext(), sInterpolator);

            scroller.scrollFactor = 2;
            setScroller(scroller);
        }
        getResources().getInteger(R.integer.question_view_auto_next_delay);
    }

    /**
     * Returns true when a move was scheduled or made. It scans forward from position + 1 for the
     * first false slot: with answers [T,F,T,F], position 1 moves to 3.
     */
    public final boolean moveToNextQuestion(final int position, long delay) {
        int nextPosition = -1;

        for(int i = position + 1; i < questionAdapter.e(); ++i) {
            if (!answers[i]) {
                nextPosition = i;
                break;
            }
        }

        // all remaining questions answered: start over once with the unanswered ones
        if (nextPosition == -1 && !retrying && getPassedCount() < getQuestionCount()) {
            retrying = true;
            boolean success = moveToNextQuestion(-1, delay);
            if (nextTryListener != null)
                nextTryListener.onNextTry(position);
            return success;
        }

        // False when every question is passed, or when the retry pass has run out.
        if (nextPosition < 0 || nextPosition == questionAdapter.e()) {
            return false;
        }

        // In the retry pass the cached view for the target is dropped so the factory builds PagerAdapter
        // fresh one. For the last question the old view is also removed from the pager.
        if (retrying) {
            // lastTry is true only when the target is the final index.
            boolean lastTry = nextPosition == getQuestionCount() - 1;
            V view = questionAdapter.views.get(nextPosition);
            questionAdapter.views.remove(nextPosition);
            if (lastTry && view != null) removeView(view);
            questionAdapter.k();
        }

        // A final copy is needed for use inside the Runnable.
        final int next = nextPosition;

        // A delayed move ignores exceptions, so PagerAdapter move that fails after the pager has changed does
        // not crash.
        if (delay > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        setCurrentItem(next);
                    } catch (Exception e) {
                    }
                }
            }, delay);
        } else {
            setCurrentItem(next);
        }
        return true;
    }

    /**
     * Null before setQuestions. The cast is unchecked because the adapter stores T.
     */
    @SuppressWarnings("unchecked")
    public T getCurrentQuestion() {
        int currentItem = getCurrentItem();
        return questionAdapter != null ? (T) questionAdapter.questions.get(currentItem) : null;
    }

    /**
     * May build the view through the factory if it is not cached yet.
     */
    public V getCurrentQuestionView() {
        int currentItem = getCurrentItem();
        return questionAdapter != null ? (V) questionAdapter.getQuestionView(currentItem) : null;
    }

    /**
     * Reads the static field "i0" of ViewPager by reflection (hence get(null)). On any failure it
     * prints the stack trace and returns null, and setupScroller then leaves the scroller
     * unchanged.
     */
    @Override
    public Interpolator getDefaultInterpolator() {
        Interpolator interpolator = null;

        try {
            Field sInterpolatorField = ViewPager.class.getDeclaredField("i0");
            sInterpolatorField.setAccessible(true);
            interpolator = (Interpolator) sInterpolatorField.get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return interpolator;
    }

    /**
     * Only the current question is measured, so the pager takes that page's height: if it measures
     * 480 px, the pager is measured at exactly 480 px. Without wrapContent, or with no questions,
     * normal measuring applies.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!wrapContent || questionAdapter == null || questionAdapter.e() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        @SuppressWarnings("unchecked")
        V view = (V) questionAdapter.getQuestionView(getCurrentItem());

        if (view != null)
        {
            view.measure(widthMeasureSpec,manualWrapHeightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * An UNSPECIFIED height spec lets the question view report its natural height.
     */
    private static final int  manualWrapHeightMeasureSpec =
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    public boolean wrapContent;

    /**
     * Both constructors install the custom scroller, whether the pager is built in code or from
     * XML.
     */
    public QuestionViewPager(Context context) {
        super(context);
        setupScroller();
    }

    public QuestionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupScroller();
    }

    /**
     * Old children are removed before the new adapter is set, so views from the previous list do
     * not stay. Every answer starts false. Returns this for chaining.
     */
    public QuestionViewPager setQuestions(List<T> questions, ViewFactory<V,T> factory) {
        removeAllViews();
        viewFactory = factory;
        questionAdapter = new QuestionAdapter(questions);
        answers = new boolean[questions.size()];
        setAdapter(questionAdapter);

        return this;
    }

    /**
     * Valid only after setQuestions.
     */
    public int getQuestionCount() {
        return questionAdapter.e();
    }

    /**
     * Starts from the current item, so skipped questions behind it are reached only in the retry
     * pass.
     */
    public boolean advance(long delay) {
        return moveToNextQuestion(getCurrentItem(), delay);
    }

    public boolean[] getAnswers() {
        return answers;
    }

    /**
     * Counts passed questions, plus, during PagerAdapter retry, every index up to the current one. Answers
     * [T,F,F,T] retrying at item 1 give 0, 1 and 3, so 3.
     */
    public int getProgress() {
        int progress = 0;
        for(int i = 0; i < answers.length; ++i) {
            if (answers[i] || retrying && i <= getCurrentItem()) {
                progress += 1;
            }
        }
        return progress;
    }

    /**
     * Counts only true slots; retry progress is not included, unlike getProgress.
     */
    public int getPassedCount() {
        int passed = 0;
        for(boolean answered : answers) {
            if (answered) {
                ++passed;
            }
        }

        return passed;
    }

    public void setOnNextTryListener(NextTryListener listener) {
        nextTryListener = listener;
    }

    /**
     * Writes ViewPager's private field "k" by reflection. Any failure is ignored, so the pager
     * keeps its old scroller.
     */
    @Override
    public void setScroller(Scroller scroller) {
        try {
            Field sScrollerField = ViewPager.class.getDeclaredField("k");
            sScrollerField.setAccessible(true);
            sScrollerField.set(this, scroller);
        } catch (Exception e) {
        }
    }

    public void setWrapContent(boolean wrap) {
        wrapContent = wrap;
    }

    /**
     * Called once, when the first pass ends and the retry begins, with the position that pass
     * ended at.
     */
    public interface NextTryListener {
        void onNextTry(int failedPosition);
    }

    /**
     * The factory gets the pager's context, the position and the question for that position.
     */
    public interface ViewFactory<V extends View,
                                 T extends Question> {
        V createView(Context context, int position, T question);
    }

    /**
     * Views live in a SparseArray keyed by position and are reused by later calls.
     */
    public class QuestionAdapter extends PagerAdapter {
        public List<T> questions;
        public SparseArray<V> views;

        public QuestionAdapter(List<T> questions) {
            this.questions = questions;
            views = new SparseArray<>(questions.size());
        }

        @Override
        public int e() {
            return questions != null ? questions.size() : 0;
        }

        /**
         * Works because i returns the view itself as the page object.
         */
        @Override
        public boolean j(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /**
         * Removes the view from the container but keeps it cached, so a later call to i reuses it.
         */
        @Override
        public void b(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View)object);
        }

        @NonNull
        @Override
        public Object i(@NonNull ViewGroup container, int position) {
            V v = getQuestionView(position);

            container.addView(v, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            v.setTag(questions.get(position));
            return v;
        }

        /**
         * Creates PagerAdapter question's view on first request and caches it by position.
         */
        public final V getQuestionView(int position) {
            V v = views.get(position);

            if (v == null) {
                // Uses the pager's context.
                v = viewFactory.createView(getContext(), position, questions.get(position));
                views.put(position, v);
            }

            return v;
        }

        @Override
        public int f(@NonNull Object object) {
            // POSITION_NONE: the pager recreates its child views on every data change
            return -2;
        }
    }
}
