// Stand-in for Multiline CollapsingToolbar (net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout), which
// no registry serves. The app calls only setTitle and the two title typefaces, which material's
// CollapsingToolbarLayout has with the same meaning, so this is material's layout (its expanded title is
// on one line, where the original wraps it).
package net.opacapp.multilinecollapsingtoolbar;

import android.content.Context;
import android.util.AttributeSet;

public class CollapsingToolbarLayout extends com.google.android.material.appbar.CollapsingToolbarLayout {
    public CollapsingToolbarLayout(Context context) {
        super(context);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
