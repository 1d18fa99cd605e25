/*
 * Runs a quiz as a pager with one page per question, and lets the learner take a second pass over
 * the questions they missed. setQuestions must run first: it builds the adapter and an answers
 * array of the same length, and answers[i] marks question i as passed. advanceFrom and
 * hasNextUnanswered read that array to choose the next page. When no unanswered page lies ahead,
 * advanceFrom turns on secondTry once, clears the cached views of revisited pages and tells the
 * listener. The answers and the secondTry flag survive state save and restore in a Bundle.
 */
package ir.caldenix.ui.lessonstory.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.hamrayan.widget.ViewPagerEx;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ir.caldenix.R;
import model.Item;
import pager.BasePagerAdapter;
import util.DurationScroller;

public class QuestionViewPager<V extends View, T extends Item> extends ViewPagerEx {
	public interface OnNextTryListener {
		void onNextTry(int position);
	}

	public interface QuestionViewFactory<V extends View, T extends Item> {
		View createView(int position, Item itemData);
	}

	/**
	 * Holds the question list and a per-position cache of page views, so a page that is destroyed
	 * and then instantiated again gets back the same view.
	 */
	public final class QuestionPagerAdapter extends BasePagerAdapter {
		public final ArrayList questions;
		public final SparseArray<V> views;

		@Override
		public final void destroyItem(ViewGroup viewGroup, int position, Object view) {
			// Only detaches the view; it stays in the views cache for reuse.
			viewGroup.removeView((View) view);
		}

		@Override
		public final int getCount() {
			if (questions != null)
				return questions.size();
			return 0;
		}

		@Override
		public final int getItemPosition(Object view) {
			// always rebuild the pages when the data changes
			return -2;
		}

		@Override
		public final Object instantiateItem(ViewGroup viewGroup, int position) {
			// The view itself is returned as the page key, which is why isViewFromObject compares
			// by identity.
			View view = getOrCreateView(position);
			viewGroup.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			view.setTag((Item) questions.get(position));
			return view;
		}

		@Override
		public final boolean isViewFromObject(View v, Object object) {
			return v == object;
		}

		/**
		 * Creates a view lazily through the outer viewFactory, then caches it. A position removed
		 * from the cache gets a fresh view on its next use.
		 */
		public final V getOrCreateView(int position) {
			View view = views.get(position);
			if (view == null) {
				view = viewFactory.createView(position, (Item) questions.get(position));
				views.put(position, (V) view);
			}
			return (V) view;
		}

		public QuestionPagerAdapter(ArrayList questions) {
			this.questions = questions;
			views = new SparseArray<>(questions.size());
		}
	}

	public boolean[] answers;
	public QuestionPagerAdapter adapter;
	public boolean secondTry;
	public OnNextTryListener onNextTryListener;
	public QuestionViewFactory<V, T> viewFactory;

	public QuestionViewPager(Context context) {
		super(context);
		init();
	}

	public final void init() {
		setSaveEnabled(true);
		Interpolator interpolator = getDefaultInterpolator();
		if (interpolator != null) {
			// If the interpolator cannot be read, the stock scroller stays in place.
			DurationScroller scroller = new DurationScroller(getContext(), interpolator);
			scroller.durationFactor = 2.0D;
			setScroller(scroller);
		}
		getResources().getInteger(R.integer.animTimeShort);
	}

	public final void setQuestions(ArrayList questions, QuestionViewFactory factory) {
		// Requires a non-null list, because both the adapter and the answers array call size on
		// it.
		removeAllViews();
		viewFactory = factory;
		adapter = new QuestionPagerAdapter(questions);
		answers = new boolean[questions.size()];
		setAdapter(adapter);
	}

	/**
	 * Finds the first unanswered index after position. If there is none, questions are still
	 * unpassed and secondTry is off, it restarts from -1 so index 0 is checked, and it notifies
	 * the listener after the move. Example: answers [T,F,T,T] and position 1 give no index ahead,
	 * so the recursive call picks 1 and the listener gets onNextTry(1).
	 */
	public final boolean advanceFrom(int position) {
		int i = -1;
		for (int j = position + 1; j < adapter.getCount(); j++) {
			if (!answers[j]) {
				i = j;
				break;
			}
		}
		// nothing unanswered ahead: start over from the beginning once
		if (i == -1 && !secondTry && getPassedCount() < adapter.getCount()) {
			secondTry = true;
			boolean b = advanceFrom(-1);
			if (onNextTryListener != null)
				onNextTryListener.onNextTry(position);
			return b;
		}
		if (i >= 0 && i < adapter.getCount()) {
			// On the second pass the revisited page's cached view is dropped, so
			// notifyDataSetChanged rebuilds it fresh. The last page is also removed from the pager
			// directly.
			if (secondTry) {
				boolean isLast = i == adapter.getCount() - 1;
				SparseArray views = adapter.views;
				View view = (View) views.get(i);
				views.remove(i);
				if (isLast && view != null)
					removeView(view);
				adapter.notifyDataSetChanged();
			}
			setCurrentItem(i);
			return true;
		}
		return false;
	}

	public boolean[] getAnswers() {
		return answers;
	}

	@Nullable
	public T getCurrentQuestion() {
		int position = getCurrentItem();
		if (adapter != null)
			return (T) adapter.questions.get(position);
		return null;
	}

	@Nullable
	public V getCurrentQuestionView() {
		int position = getCurrentItem();
		if (adapter != null)
			return adapter.getOrCreateView(position);
		return null;
	}

	// reads the private static interpolator of ViewPager
	@Nullable
	@Override
	public Interpolator getDefaultInterpolator() {
		try {
			Field field = ViewPager.class.getDeclaredField("sInterpolator");
			field.setAccessible(true);
			return (Interpolator) field.get(null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public int getPassedCount() {
		int count = 0;
		for (boolean passed : answers) {
			if (passed)
				count++;
		}
		return count;
	}

	/**
	 * During the second try, every page up to the current one counts as done. Example: answers
	 * [T,F,F] with current item 1 gives 2.
	 */
	public int getProgress() {
		int count = 0;
		for (int i = 0; i < answers.length; i++) {
			if (answers[i] || (secondTry && i <= getCurrentItem()))
				count++;
		}
		return count;
	}

	@Override
	public final void onRestoreInstanceState(Parcelable state) {
		// Only a Bundle from onSaveInstanceState is unwrapped; any other state goes to ViewPager
		// unchanged.
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			answers = bundle.getBooleanArray("state_answers");
			secondTry = bundle.getBoolean("state_second_try");
			state = bundle.getParcelable("state_super");
		}
		super.onRestoreInstanceState(state);
	}

	@Override
	public final Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("state_super", super.onSaveInstanceState());
		bundle.putBooleanArray("state_answers", answers);
		bundle.putBoolean("state_second_try", secondTry);
		return bundle;
	}

	public void setOnNextTryListener(OnNextTryListener onNextTryListener) {
		this.onNextTryListener = onNextTryListener;
	}

	// replaces the private scroller of ViewPager
	@Override
	public void setScroller(Scroller scroller) {
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(this, scroller);
		} catch (Exception e) {

		}
	}

	/**
	 * Mirrors advanceFrom's choice without moving. It is true when an unanswered page lies ahead,
	 * or when none does but a second pass would still start because secondTry is off and not every
	 * question is passed.
	 */
	public final boolean hasNextUnanswered() {
		int nextPosition = -1;
		int position = getCurrentItem();
		for (int i = position + 1; i < adapter.getCount(); i++) {
			if (!answers[i]) {
				nextPosition = i;
				break;
			}
		}
		if (nextPosition < 0 || nextPosition >= adapter.getCount())
			if (nextPosition != -1 || secondTry || getPassedCount() >= adapter.getCount())
				return false;
		return true;
	}

	public QuestionViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
}
