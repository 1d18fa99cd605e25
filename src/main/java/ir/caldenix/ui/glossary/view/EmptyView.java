/*
 * Shows an empty-state panel: an inflated layout with an icon, a message and an action button that
 * configure fills in one call and hides where nothing is given.
 */
package ir.caldenix.ui.glossary.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ir.caldenix.R;

public class EmptyView extends FrameLayout {
    public Button actionButton;
    public ImageView icon;
    public TextView message;

    public EmptyView(Context context) {
        super(context);
        this.inflateViews(context);
    }

    /**
     * Returns this so a caller can create and configure the view in one expression. A null
     * drawable hides the icon.
     */
    public final EmptyView configure(Drawable drawable, CharSequence charSequence, CharSequence charSequence2, OnClickListener onClickListener) {
        this.icon.setImageDrawable(drawable);
        this.icon.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
        this.message.setText(charSequence);
        this.actionButton.setText(charSequence2);
        // Visibility follows the button's text after it is set, so null or empty action text hides
        // it; the click listener is attached either way.
        this.actionButton.setVisibility(!TextUtils.isEmpty(this.actionButton.getText()) ? View.VISIBLE : View.GONE);
        this.actionButton.setOnClickListener(onClickListener);
        return this;
    }

    public final void inflateViews(Context context) {
        inflate(context, R.layout.empty_item, this);
        icon = findViewById(R.id.img_icon);
        message = findViewById(R.id.txt_message);
        actionButton = findViewById(R.id.btn_action);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inflateViews(context);
    }
}
