// Stand-in for androidx.viewbinding.ViewBinding (androidx.databinding:viewbinding, not served here).
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A binding class holds the views of one layout; getRoot() is the layout's top view. */
public interface ViewBinding {
    @NonNull
    View getRoot();
}
