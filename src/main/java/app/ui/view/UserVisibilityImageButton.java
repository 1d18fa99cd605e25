/*
 * ImageButton that keeps the visibility last set through the public setter apart from the
 * visibility it shows. setVisibility records the value, while setVisibilityInternal with fromUser
 * false changes only what is displayed.
 */
package app.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

@SuppressLint("AppCompatCustomView")
public class UserVisibilityImageButton extends ImageButton {
    public int userVisibility;

    public UserVisibilityImageButton(Context context) {
        this(context, null);
    }

    public UserVisibilityImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserVisibilityImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts from the visibility set during construction, for example from XML, so
        // getUserSetVisibility has a value before any setter call.
        userVisibility = getVisibility();
    }

    public final void setVisibilityInternal(int visibility, boolean fromUser) {
        super.setVisibility(visibility);
        if (fromUser) {
            userVisibility = visibility;
        }
    }

    public final int getUserSetVisibility() {
        return userVisibility;
    }

    @Override
    public void setVisibility(int visibility) {
        setVisibilityInternal(visibility, true);
    }
}
