/*
 * Plain holder for a container FrameLayout and six other views. The constructor copies each
 * argument into a final field and does not store rootView.
 */
package app.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class StateLayoutBinding {
    public final View header;

    public final FrameLayout container;

    public final View footer;

    public final View progressView;

    public final View emptyView;

    public final View errorView;

    public final View retryView;

    /**
     * Arguments are stored as given with no checks, so any null passed in stays null in its field.
     */
    public StateLayoutBinding(ViewGroup rootView, View header,
            FrameLayout container, View footer, View progressView,
            View emptyView, View errorView, View retryView) {
        this.header = header;
        this.container = container;
        this.footer = footer;
        this.progressView = progressView;
        this.emptyView = emptyView;
        this.errorView = errorView;
        this.retryView = retryView;
    }
}
