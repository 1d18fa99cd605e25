/*
 * Finds five child views under a root and keeps them in final fields. inflate inflates a layout
 * detached, attaches it to parent when asked, and delegates to bind, and bind can also wrap a view
 * inflated elsewhere. Lookups run in a fixed order, and the first absent ID ends them with a
 * NullPointerException naming it. The binding keeps no reference to the root.
 */
package app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import ir.caldenix.R;

public final class StatusMessageBinding {
    public final MaterialButton actionButton;

    public final ImageView iconView;

    public final LinearProgressIndicator progressBar;

    public final ContentLoadingProgressBar loadingBar;

    public final TextView messageText;

    /**
     * Arguments map layout IDs to fields by position: action_button to actionButton, image_view to
     * iconView, progress_bar2 to progressBar, progress_indicator to loadingBar and text_view to
     * messageText.
     */
    public StatusMessageBinding(MaterialButton actionButton, ImageView iconView, LinearProgressIndicator progressBar, ContentLoadingProgressBar loadingBar, TextView messageText) {
        this.actionButton = actionButton;
        this.iconView = iconView;
        this.progressBar = progressBar;
        this.loadingBar = loadingBar;
        this.messageText = messageText;
    }

    /** Inflates layout status_message, adding it to [parent] when [attachToParent]. */
    public static StatusMessageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attach false, parent only supplies layout params, and the addView below performs
        // the attachment.
        View root = inflater.inflate(R.layout.status_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Delegating keeps a single lookup path for freshly inflated and already existing views.
        return bind(root);
    }

    public static StatusMessageBinding bind(View rootView) {
        int id;
        missingId: {
            // id is set before each lookup so that the throw below names exactly the ID that
            // failed. For example, if progress_indicator is absent, id is left at
            // R.id.progress_indicator.
            id = R.id.action_button;
            MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.action_button);
            if (actionButton != null) {
                id = R.id.image_view;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.image_view);
                if (imageView != null) {
                    id = R.id.progress_bar2;
                    LinearProgressIndicator progressBar2 = (LinearProgressIndicator) ViewBindings.findChildViewById(rootView, R.id.progress_bar2);
                    if (progressBar2 != null) {
                        id = R.id.progress_indicator;
                        ContentLoadingProgressBar progressIndicator = (ContentLoadingProgressBar) ViewBindings.findChildViewById(rootView, R.id.progress_indicator);
                        if (progressIndicator != null) {
                            id = R.id.text_view;
                            TextView textView = (TextView) ViewBindings.findChildViewById(rootView, R.id.text_view);
                            if (textView != null) {
                                // The root view must be a ScrollView.
                                ScrollView scrollView = (ScrollView) rootView;
                                // Reached only after all five IDs and the ScrollView cast succeed,
                                // so an absent ID is reported before a wrong root type.
                                return new StatusMessageBinding(actionButton, imageView, progressBar2, progressIndicator, textView);
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
