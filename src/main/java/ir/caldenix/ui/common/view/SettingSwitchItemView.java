/*
 * Builds a horizontal settings row from an inflated layout holding an icon, a title, an optional
 * value line and a toggle, fills it from XML attributes, and makes a tap anywhere on the row
 * invert the toggle. Both constructors go through init, which must run before any setter because
 * every setter uses a view that init looks up.
 */
package ir.caldenix.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.z0_2;

import fonts.FontLoader;

import styleable.StyleableIds;

import ir.caldenix.R;

public class SettingSwitchItemView extends LinearLayout {
    public static final int DEFAULT_VALUE = 0;

    public z0_2 toggle;
    public TextView title;
    public TextView value;
    public ImageView icon;

    public SettingSwitchItemView(Context context) {
        super(context);
        init(context, null);
    }

    public SettingSwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Reads attributes by index: 0 icon, 3 title, 1 value, 2 checked (false if absent), 5 enabled
     * (true if absent), 4 font. With a null AttributeSet, as from the one-argument constructor,
     * each read gives its default, so the row starts unchecked and enabled with its value line
     * hidden.
     */
    public final void init(final Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        inflate(context, R.layout.setting_switch_item_view, this);

        icon = findViewById(R.id.img_icon);
        title = findViewById(R.id.txt_title);
        value = findViewById(R.id.txt_value);
        toggle = findViewById(R.id.toggle);

        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.SETTING_SWITCH_ITEM_VIEW);

        setIcon(a.getDrawable(0));
        setText(a.getString(3));
        setValue(a.getString(1));
        setSwitchChecked(a.getBoolean(2, false));
        setSwitchEnabled(a.getBoolean(5, true));

        // A resource id of 0 means no font was given, so the default typeface stays; a found font
        // is shared by title and value.
        final int textFontResId = a.getResourceId(4, 0);
        if (textFontResId > 0) {
            final Typeface typeface = FontLoader.getFont(getContext(), textFontResId);
            title.setTypeface(typeface);
            value.setTypeface(typeface);
        }

        a.recycle();

        // Tapping anywhere on the row flips the switch
        setOnClickListener(view -> toggleSwitch());
    }

    /**
     * Reads the state from the toggle itself rather than from a cached flag, so the row and direct
     * changes to the toggle cannot drift apart.
     */
    public final void toggleSwitch() {
        boolean checked = !toggle.isChecked();
        setSwitchChecked(checked);
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setOnCheckChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        toggle.setOnCheckedChangeListener(listener);
    }

    /**
     * Null and empty text both set GONE, so the value line takes no space; any non-empty text
     * makes it visible again.
     */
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
