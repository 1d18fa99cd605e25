/*
 * Shows one sentence view per item in a vertical scrolling container and passes blank events from
 * every child on to a single outside listener. It tracks which sentence view holds the focused
 * blank, so selection is cleared from the previous view and focus searches can continue from
 * there. In NEXT_ON_COMPLETE mode, filling a blank reveals the next item's sentence view. The code
 * relies on the position in items matching the order of the container's children.
 */
package ir.caldenix.ui.lessonstory.view;

import lambda.LambdaGroup;

import sentence.DisplayMode;
import sentence.SentenceView;
import sentence.SentenceViewFactory;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import views.ViewUtils;

import java.util.ArrayList;

import ir.caldenix.R;
import model.Blank;
import model.Item;

public class SentenceLayout<T extends Item> extends ScrollView {
	public static abstract interface OnCheckAnswerListener {
	}

	public SentenceViewFactory<T> sentenceViewFactory = new LambdaGroup(7);
	public SentenceLayout.OnCheckAnswerListener checkAnswerListener;
	public ArrayList<T> items;
	public LinearLayout container;
	public BlankSpanView.OnBlankEventListener<T> blankSpanListener;
	public BlankSpanView<T> focusedBlank;
	public String blankText;
	public DisplayMode displayMode;
	public int gravity;
	public final BlankSpanView.OnBlankEventListener<T> blankListener = new BlankSpanView.OnBlankEventListener<T>() {
		@Override
		public void onBlankSelected(BlankSpanView<T> blankView, Blank blank) {
			// Deselects the spans of the previously focused view, so selection shows in one
			// sentence view at a time.
			if ((focusedBlank != null) && (focusedBlank != blankView)) {
				for (BlankSpanView.BlankSpan span : (ArrayList<BlankSpanView.BlankSpan>) focusedBlank.blankSpans) {
					span.deselect();
				}
			}

			focusedBlank = blankView;
			if (blankSpanListener != null) {
				blankSpanListener.onBlankSelected(blankView, blank);
			}
		}

		@Override
		public void onBlankFilled(BlankSpanView<T> blankView, Blank blank, String text) {
			if (displayMode == DisplayMode.NEXT_ON_COMPLETE) {
				// indexOf gives -1 for data not in items, which makes items[0] the candidate. For
				// the last item nothing is added.
				int i = items.indexOf(focusedBlank.getData());
				if (i < items.size() - 1) {
					T obj = items.get(i + 1);
					// Skips adding when a view tagged with that item is already present, so
					// repeated fills do not duplicate views.
					if (container.findViewWithTag(obj) == null) {
						addBlank(obj, blankText);
					}
				}
			}
			if (blankSpanListener != null) {
				blankSpanListener.onBlankFilled(blankView, blank, text);
			}
		}

		@Override
		public void onBlankReset(BlankSpanView<T> blankView, Blank blank, String s) {
			if (blankSpanListener != null) {
				blankSpanListener.onBlankReset(blankView, blank, s);
			}
		}
	};

	public final BlankSpanView<T> addBlank(T data, String text) {
		BlankSpanView<T> blankView = sentenceViewFactory.createView(getContext());
		blankView.gravity = gravity;
		TextView textView = blankView.textView;
		if (textView != null) {
			textView.setGravity(gravity);
		}
		text = text.length() > 1 ? " " + text + " " : text;
		text = text.replaceAll(" ", "\u00A0");
		blankView.blankText = text;
		if (blankView.getData() != null) {
			blankView.setData(blankView.getData());
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = gravity;
		// The view joins the container before it gets its listener and data.
		container.addView(blankView, layoutParams);
		blankView.setOnBlankEventListener(blankListener);
		blankView.setData(data);
		return blankView;
	}

	/**
	 * When startFromStart is false, the search begins at the focused blank's item index. Otherwise
	 * it starts at child 0, and firstChild is true only for that first child checked. A view that
	 * is not fully visible is scrolled so its bottom lines up with this layout's bottom.
	 */
	public final boolean focusBlank(boolean startFromStart) {
		boolean firstChild;
		int i;
		if (!startFromStart && focusedBlank != null) {
			i = items.indexOf(focusedBlank.getData());
			firstChild = false;
		} else {
			i = 0;
			firstChild = true;
		}
		while (i < container.getChildCount()) {
			BlankSpanView v = (BlankSpanView) container.getChildAt(i);
			if (v.focusNextEmpty(firstChild)) {
				if (!ViewUtils.isVisibleOnScreen(v)) {
					smoothScrollTo(0, v.getBottom() - getHeight());
				}
				return true;
			}
			firstChild = false;
			i++;
		}

		// nothing found after the focused blank: search again from the top
		if (!startFromStart) {
			// The recursive call has startFromStart true, so it cannot recurse again.
			return focusBlank(true);
		}
		return false;
	}

	public void setBlankSpanListener(BlankSpanView.OnBlankEventListener<T> blankSpanListener) {
		this.blankSpanListener = blankSpanListener;
	}

	public void setBlankText(String blankText) {
		this.blankText = blankText;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Every child is assumed to be a SentenceView; any other child fails the cast.
		for (int i = 0; i < container.getChildCount(); i++) {
			((SentenceView) container.getChildAt(i)).setEnabled(enabled);
		}
	}

	public void setOnCheckAnswerListener(SentenceLayout.OnCheckAnswerListener onCheckAnswerListener) {
		checkAnswerListener = onCheckAnswerListener;
	}

	public void setSentenceViewFactory(SentenceViewFactory<T> sentenceViewFactory) {
		this.sentenceViewFactory = sentenceViewFactory;
	}

	public SentenceLayout(Context context) {
		this(context, null);
	}

	public SentenceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.sentence_layout, this);
		container = findViewById(R.id.sentence_container);
		container.setOrientation(LinearLayout.VERTICAL);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SentenceLayout);
		// Styleable indices: 3 is the display mode (default ALL_IN_ONCE), 0 is the gravity, 2 is
		// the divider mode and 1 is the divider drawable.
		displayMode = DisplayMode.values()[typedArray.getInt(3, DisplayMode.ALL_IN_ONCE.ordinal())];
		gravity = typedArray.getInt(0, 0);
		int divider = typedArray.getInt(2, LinearLayout.SHOW_DIVIDER_NONE);
		// A divider drawable is read only when some divider mode is set.
		if (divider > 0) {
			container.setShowDividers(divider);
			container.setDividerDrawable(typedArray.getDrawable(1));
		}

		typedArray.recycle();
		setClipChildren(false);
		setClipToPadding(false);
		container.setClipChildren(false);
		container.setClipToPadding(false);
		items = new ArrayList<>();
	}

	@Override
	public final InputConnection onCreateInputConnection(EditorInfo editorInfo) {
		// Gives the keyboard a basic editable connection whose action key is Next.
		BaseInputConnection inputConnection = new BaseInputConnection(this, true);
		editorInfo.actionLabel = null;
		editorInfo.inputType = 1;
		editorInfo.imeOptions = EditorInfo.IME_ACTION_NEXT;
		return inputConnection;
	}
}
