/*
 * Horizontal settings row with an icon, a title, an optional value text and a status image, set
 * from the XML icon, text, value and fontType attributes. Setters let code change each part; the
 * value collapses when it is empty, and setAllEnabled greys out the row.
 */
package ir.caldenix.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import ir.caldenix.R;

public class SettingStatusItemView extends LinearLayout {
    public ImageView icon;
    public TextView title;
    public TextView value;
    public ImageView statusImage;

    public SettingStatusItemView(Context context) {
        super(context);
        init(context, null);
    }

    public SettingStatusItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Only the icon, title and status image change; the value text keeps its enabled state.
     */
    public final void setAllEnabled(boolean value) {
        icon.setEnabled(value);
        title.setEnabled(value);
        statusImage.setEnabled(value);
    }

    public final void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        // Centres the inflated children vertically in the row.
        setGravity(Gravity.CENTER_VERTICAL);

        inflate(context, R.layout.view_setting_status_item, this);

        icon = findViewById(R.id.image_icon);
        title = findViewById(R.id.text_title);
        value = findViewById(R.id.text_value);
        statusImage = findViewById(R.id.image_status);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingStatusItemView);

        setIcon(a.getDrawable(R.styleable.SettingStatusItemView_icon));
        setText(a.getString(R.styleable.SettingStatusItemView_text));
        // A missing attribute gives null, which hides the value view.
        setValue(a.getString(R.styleable.SettingStatusItemView_value));

        // 0 means no font attribute. The font goes to the title and value, not to the images.
        int resId = a.getResourceId(R.styleable.SettingStatusItemView_fontType, 0);
        if (resId > 0) {
            Typeface typeface = ResourcesCompat.getFont(getContext(), resId);
            title.setTypeface(typeface);
            value.setTypeface(typeface);
        }
        a.recycle();
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    /**
     * Takes a drawable resource id for the status image.
     */
    public void setStatusImage(int resId) {
        statusImage.setImageResource(resId);
    }

    public void setValue(String v) {
        value.setText(v);
        // GONE for null or empty text, so an absent value takes no space.
        value.setVisibility(TextUtils.isEmpty(v) ? GONE : VISIBLE);
    }

    public void setIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    public void setStatusImage(Drawable drawable) {
        statusImage.setImageDrawable(drawable);
    }

    /**
     * Sets the title view, the label matching the XML text attribute.
     */
    public void setText(String text) {
        title.setText(text);
    }
}
