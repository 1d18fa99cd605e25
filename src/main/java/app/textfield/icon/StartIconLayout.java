/*
 * Builds the start area of a text input layout: a horizontal row holding a checkable icon button
 * followed by a prefix text view, configured from styled attributes at construction. Visibility
 * flows one way: setStartIconDrawable drives setStartIconVisible, which recomputes the prefix
 * padding and then updatePrefixVisibility, which sets the row's own visibility from its two
 * children. The prefix's padding is taken from the input layout's EditText and refreshed on every
 * measure pass, and getOffsetWidth reports how much horizontal space the icon and paddings take up
 * before the text.
 */
package app.textfield.icon;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ui.view.w_2;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.WeakHashMap;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.TintTypedArray;

import app.textfield.icon.j_2;

@SuppressLint("ViewConstructor")
public final class StartIconLayout extends LinearLayout {
    /**
     * Tint list and mode are read from attributes before any drawable is set, so
     * setStartIconDrawable can pass them on with the icon.
     */
    public ColorStateList startIconTintList;
    public PorterDuff.Mode startIconTintMode;
    /**
     * Last applied minimum icon size in pixels; it starts at 0, and the button's minimum width and
     * height are only set when a new size differs from it.
     */
    public int startIconMinSize;
    public View.OnLongClickListener startIconLongClickListener;
    public final AppCompatTextView prefixTextView;
    /**
     * Null whenever the prefix text is empty, which is how updatePrefixVisibility decides to hide
     * the prefix.
     */
    public CharSequence prefixContent;
    public final CheckableImageButton startIconButton;
    public ImageView.ScaleType startIconScaleType;
    /**
     * When true the prefix stays hidden even if prefixContent is set.
     */
    public boolean suppressPrefix;
    public final TextInputLayout inputLayout;

    public StartIconLayout(TextInputLayout textInputLayout, TintTypedArray typedAttributes) {
        super(textInputLayout.getContext());
        this.inputLayout = textInputLayout;
        // The row starts GONE; updatePrefixVisibility at the end of construction shows it only if
        // the icon or the prefix is visible.
        setVisibility(GONE);
        setOrientation( 0);
        setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.START));
        CheckableImageButton startIconButton2 = (CheckableImageButton)
                LayoutInflater.from(getContext()).inflate(2131558475, this, false);
        this.startIconButton = startIconButton2;
        prefixTextView = new AppCompatTextView(getContext());
        if (i6.c_2.e(getContext())) {
            ((ViewGroup.MarginLayoutParams) startIconButton2.getLayoutParams()).setMarginEnd(0);
        }
        // Both click listeners are cleared up front, so the icon does nothing when pressed until
        // listeners are set.
        startIconButton2.setOnClickListener(null);
        j_2.d(startIconButton2, startIconLongClickListener);
        startIconLongClickListener = null;
        startIconButton2.setOnLongClickListener(null);
        j_2.d(startIconButton2, null);
        TypedArray a = typedAttributes.b;
        // Optional attributes are read by index from the wrapped TypedArray and applied only when
        // present, so an absent one leaves the defaults untouched.
        if (a.hasValue(69)) {
            startIconTintList = i6.c_2.b(getContext(), typedAttributes, 69);
        }
        if (a.hasValue(70)) {
            startIconTintMode = w_2.e(
                    a.getInt(70, -1), null);
        }
        // The content description and checkable flag are applied only when a drawable attribute
        // exists; checkable defaults to true.
        if (a.hasValue(66)) {
            setStartIconDrawable(typedAttributes.b(66));
            if (a.hasValue(65)) {
                CharSequence startIconContentDescription =
                        a.getText(65);
                if (startIconButton.getContentDescription() != startIconContentDescription) {
                    startIconButton.setContentDescription(startIconContentDescription);
                }
            }
            startIconButton.setCheckable(a.getBoolean(64, true));
        }
        // The icon size falls back to a dimension resource; a negative value is rejected, and a
        // value equal to the stored 0 leaves the button's own minimum size untouched.
        int dimensionPixelSize = a.getDimensionPixelSize(
                67,
                getResources().getDimensionPixelSize(2131166097));
        if (dimensionPixelSize < 0) {
            throw new IllegalArgumentException("startIconSize cannot be less than 0");
        }
        if (dimensionPixelSize != startIconMinSize) {
            this.startIconMinSize = dimensionPixelSize;
            startIconButton.setMinimumWidth(dimensionPixelSize);
            startIconButton.setMinimumHeight(dimensionPixelSize);
        }
        if (a.hasValue(68)) {
            startIconScaleType = j_2.b(a.getInt(68, -1));
            startIconButton.setScaleType(startIconScaleType);
        }
        prefixTextView.setVisibility(GONE);
        prefixTextView.setId(2131363034);
        prefixTextView.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        WeakHashMap<View, ViewPropertyAnimatorCompat> viewAnimators = ViewCompat.a;
        prefixTextView.setAccessibilityLiveRegion(1);
        prefixTextView.setTextAppearance(
                a.getResourceId(60, 0));
        if (a.hasValue(61)) {
            prefixTextView.setTextColor(typedAttributes.a(61));
        }
        CharSequence prefixText = a.getText(59);
        // The raw text still goes to the view, but an empty prefix is stored as null so that
        // updatePrefixVisibility hides it.
        this.prefixContent = TextUtils.isEmpty(prefixText) ? null : prefixText;
        prefixTextView.setText(prefixText);
        updatePrefixVisibility();
        // The button is added before the prefix, so in this horizontal row the icon sits at the
        // start with the prefix after it.
        addView(startIconButton);
        addView(prefixTextView);
    }

    /**
     * Sums the icon's measured width plus its end margin when visible, this row's start padding
     * and the prefix's start padding; a visible 48px icon with no margin, 16px row padding and 0
     * prefix padding gives 64.
     */
    public final int getOffsetWidth() {
        WeakHashMap<View, ViewPropertyAnimatorCompat> viewAnimators = ViewCompat.a;
        final int width =
                (startIconButton.getVisibility() == VISIBLE
                                ? startIconButton.getMeasuredWidth()
                                + ((ViewGroup.MarginLayoutParams) startIconButton.getLayoutParams()).getMarginEnd()
                                : 0)
                        + getPaddingStart()
                        + prefixTextView.getPaddingStart();
        return width;
    }

    /**
     * A non-null drawable gets the stored tint settings and makes the icon visible; null hides it
     * and strips both listeners and any content description, leaving an inert button.
     */
    public final void setStartIconDrawable(Drawable startIconDrawable) {
        startIconButton.setImageDrawable(startIconDrawable);
        if (startIconDrawable != null) {
            j_2.a(inputLayout,
                    startIconButton,
                    startIconTintList,
                    startIconTintMode);
            setStartIconVisible(true);
            j_2.c(inputLayout, startIconButton, startIconTintList);
        } else {
            setStartIconVisible(false);
            View.OnLongClickListener startIconOnLongClickCallback = startIconLongClickListener;
            startIconButton.setOnClickListener(null);
            j_2.d(startIconButton, startIconOnLongClickCallback);
            startIconLongClickListener = null;
            startIconButton.setOnLongClickListener(null);
            j_2.d(startIconButton, null);
            if (startIconButton.getContentDescription() != null) {
                startIconButton.setContentDescription(null);
            }
        }
    }

    public final void setStartIconVisible(boolean visible) {
        // Work is done only on an actual change, and padding is recomputed before visibility
        // because the prefix's start padding depends on whether the icon shows.
        if ((startIconButton.getVisibility() == VISIBLE) != visible) {
            startIconButton.setVisibility(visible ? VISIBLE : GONE);
            updatePrefixPadding();
            updatePrefixVisibility();
        }
    }

    public final void updatePrefixPadding() {
        EditText editText = inputLayout.r;
        // Without an EditText there is nothing to align to, so the prefix keeps its current
        // padding.
        if (editText == null) {
            return;
        }
        final int startPadding;
        // A visible icon already fills the start edge, so the prefix gets no start padding;
        // otherwise it copies the EditText's start padding so prefix and text begin at the same
        // inset.
        if (startIconButton.getVisibility() == VISIBLE) {
            startPadding = 0;
        } else {
            WeakHashMap<View, ViewPropertyAnimatorCompat> viewAnimators = ViewCompat.a;
            startPadding = editText.getPaddingStart();
        }
        // Top and bottom come from the EditText's compound padding, keeping the prefix vertically
        // in line with the typed text.
        final int top = editText.getCompoundPaddingTop();
        final int end = getContext().getResources().getDimensionPixelSize(2131165953);
        final int bottom = editText.getCompoundPaddingBottom();
        WeakHashMap<View, ViewPropertyAnimatorCompat> viewAnimators = ViewCompat.a;
        prefixTextView.setPaddingRelative(startPadding, top, end, bottom);
    }

    public final void updatePrefixVisibility() {
        // The row shows if either child shows: with the icon GONE and prefix text set and not
        // suppressed, both row and prefix are VISIBLE; with no prefix and no icon, the whole row
        // is GONE.
        final int prefixVisibility =
                (prefixContent == null || suppressPrefix) ? GONE : VISIBLE;
        final int visibility =
                startIconButton.getVisibility() == VISIBLE || prefixVisibility == VISIBLE
                        ? VISIBLE
                        : GONE;
        setVisibility(visibility);
        prefixTextView.setVisibility(prefixVisibility);
        inputLayout.q();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each measure pass re-reads the EditText's padding, so the prefix follows it as it
        // changes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updatePrefixPadding();
    }
}
