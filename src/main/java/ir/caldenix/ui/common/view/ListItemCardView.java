/*
 * A list row card showing an icon, title, subtitle, badge and image. Most of its content is set
 * from styled attributes when it is inflated from XML. setLoading swaps the icon for a spinning
 * progress drawable and later puts the saved icon back. setBadge and setSubtitle hide their views
 * when there is nothing meaningful to show.
 */
package ir.caldenix.ui.common.view;

import fonts.FontLoader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import progress.ProgressDrawable;

import com.google.android.material.card.MaterialCardView;

import ir.caldenix.R;
import ir.caldenix.base.view.BadgeView;
import ir.caldenix.base.widget.IconView;

import styleable.Styleables;

public class ListItemCardView extends MaterialCardView {
    public ImageView imageView;
    public IconView iconView;
    public TextView titleView;
    public TextView subtitleView;
    public BadgeView badgeView;
    public ProgressDrawable progressDrawable;
    public boolean loading = false;
    /**
     * Holds the icon displaced while loading, so it can be restored when loading ends.
     */
    public Drawable savedIcon;

    public ListItemCardView(Context context) {
        super(context);
        init(context, null);
    }

    public ListItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private ProgressDrawable getProgressDrawable() {
        // The drawable is created once on first use and then reused, so its colour is fixed at
        // that point. The colour comes from the icon tint, or from the title text colour when the
        // tint is 0.
        if (progressDrawable == null) {
            progressDrawable = new ProgressDrawable(getContext());
            progressDrawable.setColor(iconView.getTint() != 0
                    ? iconView.getTint()
                    : titleView.getCurrentTextColor());
            progressDrawable.setStrokeWidth(1);
            progressDrawable.start();
        }
        return progressDrawable;
    }

    public final void init(Context context, AttributeSet attrs) {
        View.inflate(context, 2131558650, this);

        iconView = findViewById(R.id.iconView);
        titleView = findViewById(R.id.title);
        subtitleView = findViewById(R.id.subtitle);
        badgeView = findViewById(R.id.badge);
        imageView = findViewById(R.id.image);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.ListItemCardView);

        Drawable iconResId = typedArray.getDrawable(0);
        iconView.icon = iconResId;
        iconView.updateIcon();


        // Missing tint attributes read as 0, which is a fully transparent colour.
        final int iconTint = typedArray.getColor(7, 0);
        final int iconBackgroundTint = typedArray.getColor(6, 0);
        iconView.applyTint(iconTint);
        iconView.setCardBackgroundColor(iconBackgroundTint);

        final String title = typedArray.getString(3);
        titleView.setText(title);

        final String subtitle = typedArray.getString(4);
        setSubtitle(subtitle);

        final int titleFontResId = typedArray.getResourceId(5, 0);
        // getResourceId returns 0 when the attribute is absent, so a font is loaded only when one
        // is set, and it is applied to both title and subtitle.
        if (titleFontResId > 0) {
            final Typeface tf = FontLoader.load(getContext(), titleFontResId);
            titleView.setTypeface(tf);
            subtitleView.setTypeface(tf);
        }

        typedArray.recycle();
    }

    public final void setBadge(final String text) {
        // Null, empty, and zero written as either an ASCII or an Extended Arabic-Indic digit all
        // hide the badge.
        if (text == null || text.isEmpty() || text.equals("0") || text.equals("۰")) {
            badgeView.setVisibility(GONE);
            return;
        }
        badgeView.setText(text);
        badgeView.setVisibility(VISIBLE);
    }

    public final void setSubtitle(final String subtitle) {
        subtitleView.setText(subtitle);
        // Visibility is checked after the text is set, so a null or empty subtitle collapses the
        // view.
        subtitleView.setVisibility(subtitleView.length() > 0 ? VISIBLE : GONE);
    }

    public void setLoading(boolean loading) {
        // Without this guard, a second setLoading(true) would save the progress drawable as the
        // icon and lose the real one.
        if (this.loading == loading) {
            return;
        }

        this.loading = loading;

        if (loading) {
            savedIcon = iconView.getIcon();
            iconView.icon = getProgressDrawable();
            iconView.updateIcon();
        } else {
            iconView.icon = savedIcon;
            iconView.updateIcon();
        }
    }

}
