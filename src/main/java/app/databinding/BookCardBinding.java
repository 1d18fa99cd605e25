/*
 * Wraps the book card list item layout. inflate builds the view tree and checks that each required
 * child id is present. It then hands the views it found to the constructor, which keeps them in
 * public final fields for callers to fill in. The lookups run one after another, from the card
 * down to the description. The first id that cannot be found stops the chain with a
 * NullPointerException naming that resource, so a binding returned by inflate has every field
 * non-null.
 */
package app.databinding;

import androidx.viewbinding.ViewBindings;
import ir.caldenix.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import ir.caldenix.base.view.BadgeView;
import ir.caldenix.core.ui.text.AppTextView;
import ir.caldenix.reader.ui.view.CoverView;

public final class BookCardBinding {

    public final ShapeableImageView avatar;

    public final BadgeView badge;

    public final CoverView cover;

    public final MaterialCardView card;

    public final BadgeView secondaryBadge;

    public final TextView title;

    public final TextView author;

    /**
     * Root of the inflated layout. inflate gets it by casting the inflated view, so the layout's
     * top-level element must be a ConstraintLayout.
     */
    public final ConstraintLayout root;

    public final AppTextView description;

    /**
     * Stores the views as given, without checks. The parameter order differs from the field order:
     * card comes before avatar, title before both badges, and author second to last. Arguments
     * must follow this signature.
     */
    public BookCardBinding(ConstraintLayout root, MaterialCardView card, ShapeableImageView avatar, CoverView cover, TextView title, BadgeView badge, BadgeView secondaryBadge, TextView author, AppTextView description) {
        this.root = root;
        this.card = card;
        this.avatar = avatar;
        this.cover = cover;
        this.title = title;
        this.badge = badge;
        this.secondaryBadge = secondaryBadge;
        this.author = author;
        this.description = description;
    }

    /**
     * Passing root lets the inflater build layout params for that parent. attachToRoot is false,
     * so adding the returned view to a parent is left to the caller.
     */
    public static BookCardBinding inflate(LayoutInflater inflater, ViewGroup root) {
        View view = inflater.inflate(R.layout.item_book_card, root, false);

        // findChildViewById returns null, not an exception, when the id is absent below view. That
        // is why each result is tested before the next lookup starts.
        MaterialCardView card = (MaterialCardView) ViewBindings.findChildViewById(view, R.id.card);
        if (card != null) {
            // Every further lookup must succeed as well. For example, if the card is found but
            // engagement_layout is not, the exception names engagement_layout and nothing after it
            // is looked up.
            FlexboxLayout pill_layout = (FlexboxLayout) ViewBindings.findChildViewById(view, R.id.engagement_layout);
            if (pill_layout != null) {
                MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(view, R.id.button);
                if (button != null) {
                    Guideline guideline = (Guideline) ViewBindings.findChildViewById(view, R.id.space);
                    if (guideline != null) {
                        ShapeableImageView image = (ShapeableImageView) ViewBindings.findChildViewById(view, R.id.avatar);
                        if (image != null) {
                            CoverView cover = (CoverView) ViewBindings.findChildViewById(view, R.id.cover);
                            if (cover != null) {
                                LinearProgressIndicator progress = (LinearProgressIndicator) ViewBindings.findChildViewById(view, R.id.progress);
                                if (progress != null) {
                                    TextView title_label = (TextView) ViewBindings.findChildViewById(view, R.id.title_label);
                                    if (title_label != null) {
                                        BadgeView badge = (BadgeView) ViewBindings.findChildViewById(view, R.id.badge_view);
                                        if (badge != null) {
                                            BadgeView badge_2 = (BadgeView) ViewBindings.findChildViewById(view, R.id.badge_view_2);
                                            if (badge_2 != null) {
                                                AppTextView age_label = (AppTextView) ViewBindings.findChildViewById(view, R.id.age_label);
                                                if (age_label != null) {
                                                    TextView age_range_label = (TextView) ViewBindings.findChildViewById(view, R.id.age_range_label);
                                                    if (age_range_label != null) {
                                                        TextView authors_text = (TextView) ViewBindings.findChildViewById(view, R.id.authors_text);
                                                        if (authors_text != null) {
                                                            AppTextView description = (AppTextView) ViewBindings.findChildViewById(view, R.id.description);
                                                            if (description != null) {
                                                                // This cast succeeds only when the layout's root is
                                                                // a ConstraintLayout. Any other root type throws
                                                                // ClassCastException here, after all the children
                                                                // were found.
                                                                return new BookCardBinding((ConstraintLayout) view, card, image, cover, title_label, badge, badge_2, authors_text, description);
                                                            }
                                                            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.description));
                                                        }
                                                        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.authors_text));
                                                    }
                                                    throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.age_range_label));
                                                }
                                                throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.age_label));
                                            }
                                            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.badge_view_2));
                                        }
                                        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.badge_view));
                                    }
                                    throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.title_label));
                                }
                                throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.progress));
                            }
                            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.cover));
                        }
                        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.avatar));
                    }
                    throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.space));
                }
                throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.button));
            }
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.engagement_layout));
        }
        // getResourceName turns the numeric id into its readable resource name so the message
        // identifies the missing view. The throws are nested in reverse lookup order, so this
        // outermost one answers the very first lookup.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.card));
    }

}
