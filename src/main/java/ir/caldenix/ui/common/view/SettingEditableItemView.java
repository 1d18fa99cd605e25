/*
 * Horizontal settings row with an icon, a title and an EditText value, filled from styled
 * attributes at construction. A text watcher runs updateClearIcon after each edit, so the field's
 * end icon is a close icon while the field has focus and text, and a pencil otherwise. A focus
 * listener built with this row and a shared touch listener are attached to the same field.
 */
package ir.caldenix.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import h0.ResourceHelper;

import fonts.FontLoader;

import ir.caldenix.R;

import t6.TextWatcherAdapter;

import yi.FocusChangeListener;
import yi.TouchListener;

import ih.StyleableIds;

import pj.ColorUtil;

public class SettingEditableItemView extends LinearLayout {
	public static final int DEFAULT_FLAG = 0;
	public ImageView iconView;
	public TextView titleView;
	public EditText valueEdit;

	public SettingEditableItemView(Context context) {
		super(context);
		init(context, null);
	}

	public SettingEditableItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public String getValue() {
		return valueEdit.getText().toString();
	}

	public final void init(Context context, AttributeSet attrs) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		inflate(context, R.layout.setting_editable_item, this);
		iconView = findViewById(R.id.img_icon);
		titleView = findViewById(R.id.txt_title);
		valueEdit = findViewById(R.id.edt_value);
		valueEdit.setOnFocusChangeListener(new FocusChangeListener(this));
		valueEdit.setOnTouchListener(TouchListener.INSTANCE);
		valueEdit.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void afterTextChanged(Editable editable) {
				updateClearIcon();
			}
		});

		TypedArray a;
		a = context.obtainStyledAttributes(attrs, StyleableIds.SettingEditableItemView);
		// Index 3 is the hint shown while the value is empty.
		valueEdit.setHint(a.getString(3));
		setIcon(a.getDrawable(0));
		setText(a.getString(2));
		// The watcher is attached before this call, so this first setText already runs
		// updateClearIcon and sets the end icon.
		setValue(a.getString(1));

		int fontResId = a.getResourceId(4, 0);
		if (fontResId > 0) {
			Typeface typeface = FontLoader.getFont(getContext(), fontResId);
			titleView.setTypeface(typeface);
			valueEdit.setTypeface(typeface);
		}
		a.recycle();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Passed on to the EditText, since disabling a parent view does not disable its children.
		valueEdit.setEnabled(enabled);
	}

	public final void updateClearIcon() {
		// Example: focused with text "abc" gives the close icon; focused but empty, or unfocused,
		// gives the pencil.
		boolean visible = valueEdit.hasFocus() && !TextUtils.isEmpty(valueEdit.getText());
		Drawable drawable;
		// Below API 23 the drawable is tinted here with the icon color; from 23 on it is used as
		// loaded.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			drawable = ColorUtil.getTintedDrawable(getContext(), visible ? R.drawable.ic_close : R.drawable.ic_pencil_line,
					ResourceHelper.getColor(getContext(), R.color.icon));
		} else {
			drawable = ResourceHelper.getDrawable(getContext(), visible ? R.drawable.ic_close : R.drawable.ic_pencil_line);
		}
		valueEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
	}

	public void setIcon(Drawable drawable) {
		iconView.setImageDrawable(drawable);
	}

	public void setIcon(@DrawableRes int drawableRes) {
		iconView.setImageResource(drawableRes);
	}

	public void setText(CharSequence sequence) {
		titleView.setText(sequence);
	}

	public void setValue(String value) {
		valueEdit.setText(value);
	}
}
