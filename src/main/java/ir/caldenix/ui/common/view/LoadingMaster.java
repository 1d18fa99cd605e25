/*
 * FrameLayout that stacks a content view under an inflated loading overlay and a blank-state
 * overlay, switching visibilities so one state shows at a time. The content comes from the
 * contentId child after inflation or from setContentView. Each content change raises both overlays
 * again so they stay on top. showMessage and showRetry are built on showBlank, while setLoading
 * and showContent switch back to loading and content.
 */
package ir.caldenix.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import h0.ResourceHelper;

import ih.StyleableIds;

import ir.caldenix.R;

/**
 * A layout to show loading and hide content.
 * <p>
 * The content is the child whose id is given in XML, or the view set by
 * {@link #setContentView(int)} or {@link #setContentView(View)}.
 * Use {@link #showBlank(CharSequence, Drawable, CharSequence, View.OnClickListener)},
 * {@link #showRetry(int, View.OnClickListener)}, {@link #showMessage(int)},
 * {@link #setLoading(boolean, boolean)} and {@link #showContent()} to switch between the states.
 * </p>
 */
public class LoadingMaster extends FrameLayout {
	/**
	 * Stays null until it is found by id or set; each state method checks it, so the states also
	 * work without content.
	 */
	public View contentView;
	public View loadingLayout;
	public View blankLayout;

	public TextView blankMessageView;
	public ImageView blankIconView;
	public Button blankActionButton;

	/**
	 * Zero when the XML gives no id, which makes onFinishInflate skip the lookup.
	 */
	@IdRes public int contentId;

	public LoadingMaster(Context context) {
		super(context);
		init(context, null);
	}

	public LoadingMaster(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public final void init(final Context context, final AttributeSet attrs) {
		// The overlays are inflated first, so XML children added afterwards would draw above them;
		// onFinishInflate and replaceContent reorder them.
		View.inflate(context, R.layout.loading_master, this);
		loadingLayout = findViewById(R.id.loading_layout);
		blankLayout = findViewById(R.id.blank_layout);

		TextView loadingView;
		loadingView = loadingLayout.findViewById(R.id.txt_loading);

		blankMessageView = blankLayout.findViewById(R.id.txt_blankMessage);
		blankIconView = blankLayout.findViewById(R.id.img_blankIcon);
		blankActionButton = blankLayout.findViewById(R.id.btn_blankAction);

		TypedArray a;
		a = context.obtainStyledAttributes(attrs, StyleableIds.LoadingMaster);
		contentId = a.getResourceId(1, 0);
		a.recycle();
	}

	@Override
	public final void onFinishInflate() {
		super.onFinishInflate();
		// Runs only when no content was set yet and the id matches a child; the overlays are then
		// raised above that child.
		if (contentView == null && contentId != 0 && (contentView = findViewById(contentId)) != null) {
			bringChildToFront(loadingLayout);
			bringChildToFront(blankLayout);
		}
	}

	public void setContentView(@LayoutRes final int layoutRes) {
		replaceContent(LayoutInflater.from(getContext()).inflate(layoutRes, this, false), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setContentView(final View contentView) {
		replaceContent(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}


	/**
	 * The new content goes to index 0, the bottom. The overlays are raised after it because
	 * bringChildToFront moves a child to the end of the draw order, loading first and blank last.
	 */
	public final void replaceContent(View newContent, LayoutParams params) {
		if (contentView != null) {
			removeView(contentView);
		}
		contentView = newContent;
		addView(newContent, 0, params);
		bringChildToFront(loadingLayout);
		bringChildToFront(blankLayout);
	}

	public final void showMessage(@StringRes final int messageRes) {
		showBlank(getContext().getText(messageRes),
				null,
				null,
				null);
	}

	public final void showRetry(@StringRes final int messageRes, final OnClickListener onclick) {
		showBlank(getContext().getText(messageRes),
				ResourceHelper.getDrawable(getContext(), R.drawable.img_no_connection),
				getContext().getText(R.string.retry),
				onclick);
	}


	public final void setLoading(boolean loading, boolean fade) {
		blankLayout.setVisibility(View.GONE);
		if (loading) {
			loadingLayout.setVisibility(View.VISIBLE);
		}
		if (contentView != null) {
			// With fade the overlay is transparent and the content is hidden; without it the
			// overlay gets the on_background_6 tint and the content stays visible under it.
			if (fade) {
				loadingLayout.setBackgroundColor(Color.TRANSPARENT);
				contentView.setVisibility(View.INVISIBLE);
			} else {
				loadingLayout.setBackgroundColor(ResourceHelper.getColor(getContext(), R.color.on_background_6));
				contentView.setVisibility(View.VISIBLE);
			}
		}
	}

	public final void showBlank(final CharSequence message,
	                            final Drawable icon,
	                            final CharSequence actionText,
	                            final OnClickListener actionClick) {
		if (contentView != null) {
			contentView.setVisibility(View.INVISIBLE);
		}
		loadingLayout.setVisibility(View.INVISIBLE);
		blankLayout.setVisibility(View.VISIBLE);

		blankIconView.setImageDrawable(icon);
		// A null icon hides the image view.
		blankIconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
		blankMessageView.setText(message);

		blankActionButton.setText(actionText);
		// Null or empty action text hides the button, which is how showMessage gets a bare
		// message. The listener is set anyway and replaces the earlier one.
		blankActionButton.setVisibility(TextUtils.isEmpty(actionText) ? View.GONE : View.VISIBLE);
		blankActionButton.setOnClickListener(actionClick);
	}

	public final void showContent() {
		blankLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.INVISIBLE);
		if (contentView != null) {
			contentView.setVisibility(View.VISIBLE);
		}
	}
}
