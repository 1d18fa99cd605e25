/*
 * Generic settings row that pairs an icon and title with a spinner whose ItemAdapter reserves
 * position 0 for a hint row. The anonymous adapter builds each row itself: the hint in the hint
 * color at position 0, other items as text, and an optional leading icon from iconProvider.
 * replaceItems swaps the list contents and the provider, and setSelection shifts item indexes by
 * one to skip the hint.
 */
package ir.caldenix.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;

import ir.caldenix.R;

import java.util.ArrayList;
import java.util.List;

import pj.ColorUtil;

import qj.ItemAdapter;

import fonts.FontLoader;

import ih.StyleableIds;

public class SettingSpinnerItemView<T> extends LinearLayout {
	public ImageView iconView;
	public TextView titleView;
	public AppCompatSpinner spinner;
	public ItemAdapter<T> adapter;
	/**
	 * Null means rows get no icon; it is read each time a row is built, so a change shows on the
	 * next bind.
	 */
	public SettingSpinnerItemView.IconProvider<T> iconProvider;

	public SettingSpinnerItemView(Context context) {
		super(context);
		init(context, null);
	}

	public SettingSpinnerItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public final void init(final Context context, AttributeSet attrs) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		inflate(context, R.layout.setting_spinner_item, this);
		iconView = findViewById(R.id.img_icon);
		titleView = findViewById(R.id.txt_title);
		spinner = findViewById(R.id.spinner_value);
		adapter = new ItemAdapter<T>(context) {
			@Override
			public View createViewFromResource(int position,
			                            @Nullable View convertView,
			                            @NonNull ViewGroup parent,
			                            @LayoutRes int resource,
			                            boolean dropDownView) {
				// Reuses convertView when one is given; otherwise inflates the row layout without
				// attaching it.
				if (convertView == null) {
					convertView = inflater.inflate(resource, parent, false);
				}

				TextView textView;
				try {
					if (fieldId == 0) {
						// Without a field id the whole view is taken as the TextView.
						textView = (TextView) convertView;
					} else {
						textView = convertView.findViewById(fieldId);
					}
				} catch (ClassCastException e) {
					Log.e("ArrayAdapter",
							"You must supply a resource ID for a TextView");
					throw new IllegalStateException(
							"ArrayAdapter requires the resource ID to be a TextView",
							e);
				}

				CharSequence text;
				// With hasHint, position 0 shows the hint in the theme's hint color. Every other
				// position resets to the primary text color because a recycled view may still
				// carry the hint color.
				if (hasHint && position == 0) {
					text = dropDownView ? hint : hint;
					textView.setTextColor(ColorUtil.resolveColor(context, android.R.attr.textColorHint));
				} else {
					textView.setTextColor(ColorUtil.resolveColor(context, android.R.attr.textColorPrimary));
					T item = getItem(position);
					// CharSequence items keep their spans; other items are shown through toString.
					text = item instanceof CharSequence
							? (CharSequence) item : item.toString();
				}
				textView.setText(text);
				// The icon is set on convertView cast to TextView, so the row root must be a
				// TextView even when fieldId points to a child.
				TextView returnView = (TextView) convertView;
				SettingSpinnerItemView.IconProvider<T> provider = iconProvider;
				if (provider != null) {
					T item = getItem(position);
					// The provider is only asked for non-null items; a null item clears the left
					// drawable.
					returnView.setCompoundDrawablesWithIntrinsicBounds(
							item == null ? null : provider.getIcon(item),
							null, null, null);
				}
				return returnView;
			}
		};
		// Set before setAdapter so that position 0 is the hint from the first bind; setSelection
		// reads the same flag.
		adapter.hasHint = true;
		spinner.setAdapter(adapter);
		TypedArray a = context.obtainStyledAttributes(
				attrs, StyleableIds.SettingSpinnerItemView);

		setIcon(a.getDrawable(0));
		setText(a.getString(2));
		int fontResId = a.getResourceId(4, 0);
		if (fontResId > 0) {
			Typeface typeface = FontLoader.getFont(getContext(), fontResId);
			titleView.setTypeface(typeface);
		}
		a.recycle();
	}

	/**
	 * Replaces the items of the spinner and the provider of their icons.
	 *
	 * @param items    The list of items to present.
	 * @param provider An {@link IconProvider} that provides icons for each item. Can be null.
	 */
	public final void replaceItems(List<T> items, @Nullable IconProvider<T> provider) {
		ItemAdapter<T> adapter = this.adapter;
		// Clears originalValues when it exists and objects otherwise; the add below uses the same
		// choice of list.
		synchronized (adapter.lock) {
			ArrayList originals = adapter.originalValues;
			if (originals != null) {
				originals.clear();
			} else {
				adapter.objects.clear();
			}
		}
		// When notifyOnChange is on, observers are notified once after the clear and once after
		// the add.
		if (adapter.notifyOnChange) {
			adapter.notifyDataSetChanged();
		}
		synchronized (adapter.lock) {
			ArrayList originals = adapter.originalValues;
			if (originals != null) {
				originals.addAll(items);
			} else {
				adapter.objects.addAll(items);
			}
		}
		if (adapter.notifyOnChange) {
			adapter.notifyDataSetChanged();
		}
		iconProvider = provider;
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

	/**
	 * Sets text of this setting item.
	 *
	 * @param text The text to use.
	 */
	public void setText(CharSequence text) {
		titleView.setText(text);
	}

	/**
	 * Sets the items to choose from as the value of this setting item.
	 *
	 * @param items The list of items to present.
	 */
	public void setItems(List<T> items) {
		// A null provider drops any icons an earlier replaceItems set.
		replaceItems(items, null);
	}

	public T getSelection() {
		// Passes the raw spinner position, which counts the hint row at 0.
		return adapter.getItem(spinner.getSelectedItemPosition());
	}

	public void setSelection(T selectedItem) {
		// Example: items [A, B, C] with the hint on; B is at index 1 in objects and becomes
		// spinner position 2. An unknown item gives -1 and leaves the selection as it is.
		int position = adapter.objects.indexOf(selectedItem);
		if (position >= 0 && adapter.hasHint) position++;
		if (position >= 0) spinner.setSelection(position);
	}

	public void setOnItemSelectListener(AdapterView.OnItemSelectedListener listener) {
		spinner.setOnItemSelectedListener(listener);
	}

	public interface IconProvider<D> {
		Drawable getIcon(D item);
	}
}
