/*
 * Builds a settings row with icon, title, optional value and toggle like the plain switch row, but
 * without a row-wide toggle tap: taps on the inner itemLayout go to a listener set through
 * setOnItemClickListener, and the toggle reports its own changes. During init that inner area is
 * stretched over the row's padding so its touch area reaches the row's edges.
 */
package ir.caldenix.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.z0_2;

import fonts.FontLoader;

import styleable.StyleableIds;

import ir.caldenix.R;

public class SettingSwitchedItemView extends LinearLayout {
    public z0_2 toggle;
    public TextView title;
    public TextView value;
    public ImageView icon;
    public View itemLayout;

    public SettingSwitchedItemView(Context context) {
        super(context);
        init(context, null);
    }

    public SettingSwitchedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Attribute indices match the plain switch row: 0 icon, 3 title, 1 value, 2 checked, 5
     * enabled, 4 font, with the same defaults when an attribute or the whole AttributeSet is
     * missing.
     */
    public final void init(final Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.setting_switched_item_view, this);
        itemLayout = findViewById(R.id.itemLayout);
        icon = findViewById(R.id.img_icon);
        title = findViewById(R.id.txt_title);
        value = findViewById(R.id.txt_value);
        toggle = findViewById(R.id.toggle);
        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.SETTING_SWITCHED_ITEM_VIEW);

        setIcon(a.getDrawable(0));
        setText(a.getString(3));
        setValue(a.getString(1));
        setSwitchChecked(a.getBoolean(2, false));
        setSwitchEnabled(a.getBoolean(5, true));

        final int textFontResId = a.getResourceId(4, 0);
        if (textFontResId > 0) {
            final Typeface typeface = FontLoader.getFont(getContext(), textFontResId);
            title.setTypeface(typeface);
            value.setTypeface(typeface);
        }

        // Stretch the clickable item area over this view's top, right and bottom padding
        setClipToPadding(false);
        ((LayoutParams) itemLayout.getLayoutParams()).setMargins(0,-getPaddingTop(),-getPaddingRight(),-getPaddingBottom());
        // Padding equal to the negative margins keeps itemLayout's children in place while its
        // bounds reach this view's top, right and bottom edges; with a top padding of 16px the
        // margin is -16 and the inner padding 16. The cast requires itemLayout's params to be
        // LinearLayout.LayoutParams. Left padding is not covered, and later padding changes are
        // not followed, since this runs once.
        itemLayout.setPadding(0,getPaddingTop(),getPaddingRight(),getPaddingBottom());

        a.recycle();
    }

    public CharSequence getText() {
        return title.getText();
    }

    public void setOnCheckChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        toggle.setOnCheckedChangeListener(listener);
    }

    /**
     * The listener goes on itemLayout, not on this view, so it fires only for taps inside that
     * stretched area.
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        itemLayout.setOnClickListener(listener);
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setValue(CharSequence cs) {
        value.setText(cs);
        value.setVisibility(TextUtils.isEmpty(cs) ? GONE : VISIBLE);
    }

    public void setIcon(Drawable d) {
        icon.setImageDrawable(d);
    }

    public void setSwitchChecked(boolean checked) {
        toggle.setChecked(checked);
    }

    public void setSwitchEnabled(boolean enabled) {
        toggle.setEnabled(enabled);
    }

    public void setText(CharSequence cs) {
        title.setText(cs);
    }
}
