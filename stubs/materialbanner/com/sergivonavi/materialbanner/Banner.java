// Stand-in for MaterialBanner (com.sergivonavi.materialbanner.Banner), which no registry serves. Only what the app
// calls: a plain banner view (a message line above a row of a left and a right text button) with button listeners,
// show() and dismiss() (visibility, no animation). The texts come from the layout's res-auto attributes
// messageText, buttonLeftText and buttonRightText when given.
package com.sergivonavi.materialbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Banner extends LinearLayout {
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    /** Called with the banner when one of its buttons is clicked. */
    public interface OnClickListener {
        void onClick(Banner banner);
    }

    private final TextView messageView;
    private final Button leftButton;
    private final Button rightButton;
    private OnClickListener leftListener;
    private OnClickListener rightListener;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        messageView = new TextView(context);
        messageView.setPadding(pad, pad, pad, 0);
        addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        leftButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        rightButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        buttons.addView(leftButton);
        buttons.addView(rightButton);
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        messageView.setText(text(attrs, "messageText"));
        setButtonText(leftButton, text(attrs, "buttonLeftText"));
        setButtonText(rightButton, text(attrs, "buttonRightText"));
        leftButton.setOnClickListener(v -> {
            if (leftListener != null) {
                leftListener.onClick(this);
            }
        });
        rightButton.setOnClickListener(v -> {
            if (rightListener != null) {
                rightListener.onClick(this);
            }
        });
    }

    private CharSequence text(AttributeSet attrs, String name) {
        if (attrs == null) {
            return null;
        }
        int res = attrs.getAttributeResourceValue(RES_AUTO, name, 0);
        return res != 0 ? getContext().getText(res) : attrs.getAttributeValue(RES_AUTO, name);
    }

    private static void setButtonText(Button button, CharSequence text) {
        button.setText(text);
        button.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public void setLeftButtonListener(OnClickListener listener) {
        leftListener = listener;
    }

    public void setRightButtonListener(OnClickListener listener) {
        rightListener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
    }
}
