/*
 * Horizontal settings row whose CheckedTextView title holds the checked state, with an optional
 * value line and a settings icon beside a divider. init fills title, value and checked state from
 * styled attributes and shows the icon and divider only when index 4 is true.
 * setOnSettingsClickListener attaches the icon's click handler.
 */
package ir.caldenix.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fonts.FontLoader;

import ih.StyleableIds;

import ir.caldenix.R;
import ir.caldenix.widget.IconView;

public class SettingRadioItemView extends LinearLayout {
	public CheckedTextView titleView;
	public TextView valueView;
	public IconView settingsIcon;
	public View divider;

	public SettingRadioItemView(Context context) {
		super(context);
		init(context, null);
	}

	public SettingRadioItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public final void init(Context context, AttributeSet attrs) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		inflate(context, R.layout.setting_radio_item_view, this);
		View itemLayout = findViewById(R.id.itemLayout);
		titleView = findViewById(R.id.txt_title);
		valueView = findViewById(R.id.txt_value);
		settingsIcon = findViewById(R.id.img_settings);
		divider = findViewById(R.id.divider);

		TypedArray a;
		a = context.obtainStyledAttributes(attrs, StyleableIds.SettingRadioItemView);
		setText(a.getString(2));
		setValue(a.getString(0));
		// Index 1 gives the starting checked state, false when it is absent.
		setChecked(a.getBoolean(1, false));

		// The icon and divider keep their layout visibility unless index 4 is true; nothing here
		// hides them again.
		if (a.getBoolean(4, false)) {
			settingsIcon.setVisibility(VISIBLE);
			divider.setVisibility(VISIBLE);
		}

		int fontResId = a.getResourceId(3, 0);
		// A font id of 0 means none was given, leaving title and value on their default typeface.
		if (fontResId > 0) {
			Typeface typeface = FontLoader.getFont(getContext(), fontResId);
			titleView.setTypeface(typeface);
			valueView.setTypeface(typeface);
		}
		a.recycle();
	}

	public CharSequence getText() {
		return titleView.getText();
	}

	public void setText(CharSequence text) {
		titleView.setText(text);
	}

	/**
	 * Sets the value of this setting item. If the value is empty, its view is hidden.
	 *
	 * @param text The text to use.
	 */
	public void setValue(CharSequence text) {
		valueView.setText(text);
		valueView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
	}

	public void setChecked(boolean checked) {
		// The checked state is kept only on the title view, with no separate field.
		titleView.setChecked(checked);
	}

	public void setOnSettingsClickListener(OnClickListener listener) {
		settingsIcon.setOnClickListener(listener);
	}
}
