/*
 * Shows a settings row with an icon, a title, an optional value and a separate sync image, filled
 * from XML attributes. setSyncing records the requested state and hands the visual change to a
 * SyncStateRunnable posted to this view, skipping requests that match the recorded state.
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

import fonts.FontLoader;

import styleable.StyleableIds;

import ir.caldenix.R;

import sync.SyncStateRunnable;

public class SettingSyncItemView extends LinearLayout {
    public TextView title;
    public TextView value;
    public ImageView icon;
    public ImageView syncIcon;

    /**
     * Tracks the last requested sync state, not what is on screen yet, since the runnable that
     * updates the screen runs later.
     */
    public boolean syncing = false;

    public SettingSyncItemView(Context context) {
        super(context);
        init(context, null);
    }

    public SettingSyncItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public final void init(final Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        inflate(context, R.layout.setting_sync_item_view, this);

        icon = findViewById(R.id.img_icon);
        title = findViewById(R.id.txt_title);
        value = findViewById(R.id.txt_value);
        syncIcon = findViewById(R.id.img_sync);

        // Indices differ from the switch rows: 0 icon, 2 title, 1 value, 3 font.
        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.SETTING_SYNC_ITEM_VIEW);

        setIcon(a.getDrawable(0));
        setText(a.getString(2));
        setValue(a.getString(1));

        final int textFontResId = a.getResourceId(3, 0);
        if (textFontResId > 0) {
            final Typeface typeface = FontLoader.getFont(getContext(), textFontResId);
            title.setTypeface(typeface);
            value.setTypeface(typeface);
        }

        a.recycle();

    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    /**
     * The flag is set right after posting, so calling true, true before the first runnable runs
     * posts only one runnable; true then false posts two, which run in that order.
     */
    public void setSyncing(boolean isSync) {
        if (isSync != syncing) {
            post(new SyncStateRunnable(this, isSync));
            syncing = isSync;
        }
    }

    public void setValue(CharSequence cs) {
        value.setText(cs);
        value.setVisibility(TextUtils.isEmpty(cs) ? GONE : VISIBLE);
    }

    public void setIcon(Drawable d) {
        icon.setImageDrawable(d);
    }

    public void setText(CharSequence cs) {
        title.setText(cs);
    }
}
