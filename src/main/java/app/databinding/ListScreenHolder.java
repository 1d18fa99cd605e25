/*
 * Inflates the invite layout with no parent and collects its views into public final fields in one
 * step. Unlike the bindings built with ViewBindings, inflate checks nothing: each findViewById
 * result is assigned as returned. An id absent from the layout leaves that field null, and a view
 * of the wrong type throws ClassCastException while the arguments are being built.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;

import ir.caldenix.R;
import ir.caldenix.core.ui.button.AppButton;
import ir.caldenix.core.ui.button.ThreeDButton;
import ir.caldenix.support.ui.view.PictureView;
import ir.caldenix.ui.loading.LoadingMaster;

public final class ListScreenHolder {

    public final LoadingMaster root;

    public final AppButton primaryButton;

    public final ThreeDButton secondaryButton;

    public final PictureView picture;

    public final LoadingMaster loading;

    public final FlexboxLayout tagsLayout;

    public final MaterialCardView card;

    public final LinearLayout body;

    public final SwipeRefreshLayout refresher;

    public final TextView label;

    public final TextView subtitle;

    /**
     * The title parameter is stored in label, and all arguments are matched by position.
     */
    public ListScreenHolder(LoadingMaster root, AppButton primaryButton, ThreeDButton secondaryButton, PictureView picture, LoadingMaster loading, FlexboxLayout tagsLayout, MaterialCardView card, LinearLayout body, SwipeRefreshLayout refresher, TextView title, TextView subtitle) {
        this.root = root;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.picture = picture;
        this.loading = loading;
        this.tagsLayout = tagsLayout;
        this.card = card;
        this.body = body;
        this.refresher = refresher;
        this.label = title;
        this.subtitle = subtitle;
    }

    public static ListScreenHolder inflate(LayoutInflater inflater) {
        LoadingMaster root = (LoadingMaster) inflater.inflate(R.layout.activity_invite, null, false);
        // The inflated root is passed twice, as root and as loading, so both fields refer to the
        // same LoadingMaster. The codeLayout view must be an AppButton and the inviteButton view a
        // ThreeDButton to match the parameter types.
        return new ListScreenHolder(root, root.findViewById(R.id.codeLayout), root.findViewById(R.id.inviteButton),
                root.findViewById(R.id.picture), root, root.findViewById(R.id.tagsLayout), root.findViewById(R.id.card),
                root.findViewById(R.id.body), root.findViewById(R.id.refresher), root.findViewById(R.id.title),
                root.findViewById(R.id.subtitle));
    }
}
