package ir.caldenix.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import fonts.FontLoader;

import ir.caldenix.R;

import ih.StyleableIds;

import h0.ResourceHelper;

/**
 * An item for settings.
 * An image view and optional text view for the description, a flexible text view for the value,
 * a button for action and another image view for the tail icon.
 */
public class SettingItemView extends ConstraintLayout {
	public ImageView iconView;
	public TextView titleView;
	public TextView valueView;
	public Button actionButton;
	public ImageView tailView;
	public String emptyHint;

	public SettingItemView(Context context) {
		super(context);
		init(context, null);
	}

	public SettingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public final void init(Context context, AttributeSet attrs) {
		// Read before inflating because attribute 7 chooses the layout.
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.SettingItemView);

		try {
			// Attribute 7 is an IconPlacement ordinal defaulting to IN_FRONT. IN_FRONT picks the
			// horizontal layout and anything else the vertical one. An out-of-range ordinal throws
			// and lands in the catch below.
			inflate(context, IconPlacement.values()[
					a.getInt(7, IconPlacement.IN_FRONT.ordinal())] == IconPlacement.IN_FRONT
					? R.layout.setting_item_view
					: R.layout.setting_item_view_vertical,
					this);
		} catch (Exception e) {
			// Falls back to the horizontal layout when the placement cannot be resolved.
			inflate(context, R.layout.setting_item_view, this);
		}

		iconView = findViewById(R.id.img_icon);
		titleView = findViewById(R.id.txt_title);
		valueView = findViewById(R.id.txt_value);
		actionButton = findViewById(R.id.btn_action);
		tailView = findViewById(R.id.img_tail);

		// Must be read before setValue, which consults it for empty values.
		emptyHint = a.getString(4);
		setIcon(a.getDrawable(0));
		setText(a.getString(3));
		setValue(a.getString(1));
		setAction(a.getString(2));
		setTailIcon(a.getDrawable(6));

		int fontResId = a.getResourceId(5, 0);
		// A missing font gives 0. A given font is applied to the title and value only, not the
		// action button.
		if (fontResId > 0) {
			Typeface typeface = FontLoader.getFont(getContext(), fontResId);
			titleView.setTypeface(typeface);
			valueView.setTypeface(typeface);
		}
		a.recycle();
	}

	public final void setTailIcon(Drawable drawable) {
		tailView.setImageDrawable(drawable);
		// A null drawable hides the tail view, a non-null one shows it.
		tailView.setVisibility(drawable == null ? GONE : VISIBLE);
	}

	public final void setTailIconRes(@DrawableRes int drawableRes) {
		setTailIcon(ResourceHelper.getDrawable(getContext(), drawableRes));
	}

	/**
	 * Sets icon of this layout.
	 *
	 * @param drawable The icon image to use.
	 */
	public void setIcon(Drawable drawable) {
		iconView.setImageDrawable(drawable);
	}

	/**
	 * Sets icon of this layout.
	 *
	 * @param drawableRes The icon image to use.
	 */
	public void setIcon(@DrawableRes int drawableRes) {
		iconView.setImageResource(drawableRes);
	}

	public String getAction() {
		return actionButton.getText().toString();
	}

	/**
	 * Sets the action of this setting item.
	 *
	 * @param action The text to show as action button.
	 */
	public void setAction(String action) {
		// Every public setAction passes true, so the button is always enabled here.
		setActionButton(action, true);
	}

	/**
	 * Sets the action of this setting item.
	 *
	 * @param stringRes The string resource to show as action button.
	 */
	public void setAction(@StringRes int stringRes) {
		setActionButton(getContext().getString(stringRes), true);
	}

	/**
	 * Sets listener for action button.
	 *
	 * @param listener The click listener.
	 */
	public void setOnActionClickListener(OnClickListener listener) {
		actionButton.setOnClickListener(listener);
	}

	/**
	 * Sets text of this setting item.
	 *
	 * @param text The text to use.
	 */
	public void setText(CharSequence text) {
		titleView.setText(text);
	}

	public CharSequence getText() {
		return titleView.getText();
	}

	public void setValue(CharSequence text) {
		valueView.setText(text);
		// An empty value with a hint shows the hint at half opacity and hides the action button.
		// An empty value without a hint hides the value view.
		boolean isHintVisible = TextUtils.isEmpty(text) && !TextUtils.isEmpty(emptyHint);
		if (isHintVisible) {
			valueView.setText(emptyHint);
			valueView.setAlpha(0.5f);
			actionButton.setVisibility(View.GONE);
		} else {
			valueView.setText(text);
			valueView.setAlpha(1f);
			actionButton.setVisibility(TextUtils.isEmpty(actionButton.getText()) ? View.GONE : View.VISIBLE);
			valueView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		}
	}

	public void setChildrenEnabled(boolean enabled) {
		// Only direct children are changed, not deeper descendants.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setEnabled(enabled);
		}
	}

	public final void setActionButton(String action, boolean hasItem) {
		actionButton.setText(action);
		// An empty or null action hides the button. hasItem sets whether it is enabled.
		actionButton.setVisibility(TextUtils.isEmpty(action) ? GONE : VISIBLE);
		actionButton.setEnabled(hasItem);
	}

	public enum IconPlacement {
		IN_FRONT, BELOW
	}
}
