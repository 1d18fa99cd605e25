/*
 * Material card that inflates an icon, a title, a subtitle and a detail line, then fills them from
 * XML attributes: icon drawable, ring and icon background colours, texts and an optional title
 * font. Public setters let code change each part later. Resource-id overloads sit beside
 * CharSequence and Drawable ones. The detail line collapses whenever its text is empty.
 */
package ir.caldenix.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.card.MaterialCardView;

import ir.caldenix.R;
import ir.caldenix.widget.IconView;

public class ListItemView extends MaterialCardView {

    public TextView detail;
    public IconView icon;
    public TextView title;
    public TextView subtitle;

    public ListItemView(Context context) {
        super(context);
        init(context, null);
    }

    public ListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_list_item, this);

        icon = findViewById(R.id.image_icon);
        title = findViewById(R.id.text_title);
        subtitle = findViewById(R.id.text_subtitle);
        detail = findViewById(R.id.text_detail);

        // A missing attribute yields a null drawable or string, and colour 0, which is fully
        // transparent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListItemView);
        setIcon(a.getDrawable(R.styleable.ListItemView_icon));
        IconView iconView = icon;
        // The ring colour is assigned to the field first, and applyRingColor is called only
        // afterwards.
        iconView.ringColor = a.getColor(R.styleable.ListItemView_ringColor, 0);
        iconView.applyRingColor();
        icon.setCardBackgroundColor(a.getColor(R.styleable.ListItemView_iconBackground, 0));
        setTitle(a.getString(R.styleable.ListItemView_title));
        setSubtitle(a.getString(R.styleable.ListItemView_subtitle));
        // 0 means no font attribute. The font is applied to the title and subtitle only, never to
        // the detail.
        int resId = a.getResourceId(R.styleable.ListItemView_titleFont, 0);
        if (resId > 0) {
            Typeface typeface = ResourcesCompat.getFont(getContext(), resId);
            title.setTypeface(typeface);
            subtitle.setTypeface(typeface);
        }
        a.recycle();
    }

    public void setDetail(CharSequence value) {
        detail.setText(value);
        // GONE rather than INVISIBLE, so an empty detail takes no space; null text also gives
        // length 0.
        detail.setVisibility(detail.length() > 0 ? VISIBLE : GONE);
    }

    /**
     * Takes a drawable resource id, unlike the Drawable overload.
     */
    public void setIcon(int resId) {
        icon.setIconResource(resId);
    }

    public void setSubtitle(int resId) {
        subtitle.setText(resId);
    }

    /**
     * Takes a string resource id, not a numeric value to display.
     */
    public void setTitle(int id) {
        title.setText(id);
    }

    public void setIcon(Drawable drawable) {
        icon.setIconDrawable(drawable);
    }

    public void setSubtitle(CharSequence text) {
        subtitle.setText(text);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }
}
