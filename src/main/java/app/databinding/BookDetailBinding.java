/*
 * Keeps direct references to the views of one screen so callers can reach them without lookups.
 * Its 44 final fields are filled only by the constructor, straight from positional arguments, and
 * five further public fields stay null until the caller assigns them. The class never inflates or
 * searches a layout itself, so whoever calls the constructor decides which view lands in each
 * field. getCompletionBar just returns the linearProgress field.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;

import ir.caldenix.base.view.BadgeView;
import ir.caldenix.core.ui.image.CropImageView;
import ir.caldenix.core.ui.text.AppTextView;
import ir.caldenix.reader.ui.view.CoverView;
import ir.caldenix.ui.loading.LoadingView;

public final class BookDetailBinding {
    /**
     * This is the first constructor argument, and the class has no getRoot, so callers reach the
     * root through this field.
     */
    public final CoordinatorLayout coordinatorLayout;

    public final AppBarLayout appBar;

    /**
     * Declared after appBar but passed before it: the constructor takes firstCard second and
     * appBar third, so argument order does not follow field order.
     */
    public final MaterialCardView firstCard;

    public final MaterialToolbar toolbar;

    public final LoadingView loadingView;

    public final CropImageView cropView;

    /**
     * coverImage and thumbnailImage share a type and sit 14th and 17th in the argument list.
     * Swapping them compiles but leaves each field holding the other view.
     */
    public final ShapeableImageView coverImage;

    /**
     * One of four plain TextView fields, with authorText, sizeText and categoryText. Since they
     * share a type, only argument position tells them apart.
     */
    public final TextView descriptionText;

    public final TextView authorText;

    /**
     * One of ten AppTextView fields (also titleText, ratingText, publisherText, languageText,
     * pagesText, progressText, percentText, countText and footerText), so a swapped argument among
     * them is not caught by the compiler.
     */
    public final AppTextView dateText;

    public final AppTextView ratingText;

    public final AppTextView publisherText;

    public final AppTextView languageText;

    public final TextView sizeText;

    public final AppTextView pagesText;

    public final TextView categoryText;

    /**
     * newBadge and ownedBadge are consecutive BadgeView arguments, 33rd and 34th, and their order
     * alone decides which badge each field names.
     */
    public final BadgeView newBadge;

    public final BadgeView ownedBadge;

    public final ShapeableImageView thumbnailImage;

    public final AppTextView titleText;

    public final CoverView coverView;

    public final ShimmerFrameLayout shimmerLayout;

    /**
     * infoCard, statsCard and firstCard are the three MaterialCardView fields, set from the 19th,
     * 21st and 2nd arguments respectively.
     */
    public final MaterialCardView infoCard;

    public final ConstraintLayout infoLayout;

    /**
     * One of four final LinearLayout fields, with progressLayout, statsLayout and bottomLayout.
     * bottomLayout is the last constructor argument, while contentLayout is the 9th.
     */
    public final LinearLayout contentLayout;

    /**
     * One of five MaterialButton arguments passed back to back, from removeButton through
     * cancelButton as the 4th to 8th. A swap among them still compiles.
     */
    public final MaterialButton removeButton;

    public final TextInputEditText inputField;

    public final MaterialButton saveButton;

    public final MaterialButton addButton;

    public final MaterialButton retryButton;

    public final LinearLayout progressLayout;

    public final MaterialButton cancelButton;

    /**
     * progressBar and linearProgress are both LinearProgressIndicator fields but distinct
     * arguments (11th and 22nd). getCompletionBar returns linearProgress, not this one.
     */
    public final LinearProgressIndicator progressBar;

    public final AppTextView progressText;

    /**
     * loadingIndicator (10th argument) and circularProgress (18th) are both
     * CircularProgressIndicator fields, so their positions must not be exchanged.
     */
    public final CircularProgressIndicator loadingIndicator;

    public final MaterialCardView statsCard;

    public final FlexboxLayout tagsContainer;

    public final AppTextView percentText;

    public final AppTextView countText;

    public final AppTextView footerText;

    public final CircularProgressIndicator circularProgress;

    public final LinearProgressIndicator linearProgress;

    public final LinearLayout statsLayout;

    public final LinearLayout bottomLayout;

    /*
     * The views below are not constructor arguments: the fragment sets them right after building
     * the binding.
     */

    /** The card of the unique-words count. */
    public View uniqueWordsView;

    /** The row around tagsContainer; shown only when there are tags. */
    public View tagsLayout;

    /** Sends the review typed in inputField. */
    public MaterialButton searchButton;

    /** Opens the full list of reviews. */
    public MaterialButton moreReviewsButton;

    /** Holds one ReviewView per shown review. */
    public LinearLayout actionsLayout;

    /** The bar of the reading card that shows how much of the book is read. */
    public LinearProgressIndicator getCompletionBar() {
        // Returns the field itself, so progress set through this getter or through linearProgress
        // reaches the same indicator.
        return linearProgress;
    }

    /**
     * Takes 44 positional arguments and stores each in the field of the same name, with no null
     * checks or lookups. Because many share a type, a call must match this exact order.
     */
    public BookDetailBinding(CoordinatorLayout coordinatorLayout, MaterialCardView firstCard, AppBarLayout appBar,
            MaterialButton removeButton, MaterialButton saveButton, MaterialButton addButton,
            MaterialButton retryButton, MaterialButton cancelButton, LinearLayout contentLayout,
            CircularProgressIndicator loadingIndicator, LinearProgressIndicator progressBar,
            TextInputEditText inputField, LoadingView loadingView, ShapeableImageView coverImage,
            CropImageView cropView, CoverView coverView, ShapeableImageView thumbnailImage,
            CircularProgressIndicator circularProgress, MaterialCardView infoCard, ConstraintLayout infoLayout,
            MaterialCardView statsCard, LinearProgressIndicator linearProgress, LinearLayout progressLayout,
            LinearLayout statsLayout, ShimmerFrameLayout shimmerLayout, AppTextView titleText,
            FlexboxLayout tagsContainer, MaterialToolbar toolbar, TextView descriptionText, TextView authorText,
            AppTextView dateText, AppTextView ratingText, BadgeView newBadge, BadgeView ownedBadge,
            AppTextView publisherText, AppTextView languageText, AppTextView pagesText, TextView sizeText,
            TextView categoryText, AppTextView progressText, AppTextView percentText, AppTextView countText,
            AppTextView footerText, LinearLayout bottomLayout) {
        this.coordinatorLayout = coordinatorLayout;
        this.firstCard = firstCard;
        this.appBar = appBar;
        this.removeButton = removeButton;
        this.saveButton = saveButton;
        this.addButton = addButton;
        this.retryButton = retryButton;
        this.cancelButton = cancelButton;
        this.contentLayout = contentLayout;
        this.loadingIndicator = loadingIndicator;
        this.progressBar = progressBar;
        this.inputField = inputField;
        this.loadingView = loadingView;
        this.coverImage = coverImage;
        this.cropView = cropView;
        this.coverView = coverView;
        this.thumbnailImage = thumbnailImage;
        this.circularProgress = circularProgress;
        this.infoCard = infoCard;
        this.infoLayout = infoLayout;
        this.statsCard = statsCard;
        this.linearProgress = linearProgress;
        this.progressLayout = progressLayout;
        this.statsLayout = statsLayout;
        this.shimmerLayout = shimmerLayout;
        this.titleText = titleText;
        this.tagsContainer = tagsContainer;
        this.toolbar = toolbar;
        this.descriptionText = descriptionText;
        this.authorText = authorText;
        this.dateText = dateText;
        this.ratingText = ratingText;
        this.newBadge = newBadge;
        this.ownedBadge = ownedBadge;
        this.publisherText = publisherText;
        this.languageText = languageText;
        this.pagesText = pagesText;
        this.sizeText = sizeText;
        this.categoryText = categoryText;
        this.progressText = progressText;
        this.percentText = percentText;
        this.countText = countText;
        this.footerText = footerText;
        this.bottomLayout = bottomLayout;
    }
}
