// Stand-in for TextSurface (su.levenetc.android.textsurface.TextSurface), which no registry serves. The app's
// compiled code only finds it in a layout and keeps it as a view (the text animations that play on it are not in
// the build), so this is a plain, empty View.
package su.levenetc.android.textsurface;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TextSurface extends View {
    public TextSurface(Context context) {
        super(context);
    }

    public TextSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextSurface(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
