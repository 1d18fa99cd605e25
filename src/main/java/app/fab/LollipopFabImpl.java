/*
 * Handles a floating action button through the view's own elevation and translationZ, animated per
 * drawable state by a StateListAnimator. g builds the background as a ripple over a stateful shape
 * drawable, with a border drawable layered beneath it when the border width is positive. f and o
 * test the same condition, so the padding f reports and the q call made by i and k stay in step.
 * h, j and p do nothing here.
 */
package app.fab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.floatingactionbutton.f_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import colors.ColorResolver;
import ripple.RippleColors;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

public final class LollipopFabImpl extends f_2 {
    /**
     * The animator this object last installed; k compares it with the view's current animator, so
     * an animator set from elsewhere is not replaced.
     */
    public StateListAnimator stateListAnimator;

    public LollipopFabImpl(FloatingActionButton view, FloatingActionButton.b_2 shadowDrawable) {
        super(view, shadowDrawable);
    }

    @Override
    public final float e() {
        return v.getElevation();
    }

    @Override
    public final void f(Rect rect) {
        if (w.this$0.y) {
            super.f(rect);
        } else if (f && v.getSizeDimension() < k) {
            // Pad each side evenly so the view reaches the minimum size k
            int minPadding = (k - v.getSizeDimension()) / 2;
            // Example: k of 48 and a size of 40 give 4 on each side; integer division drops an odd
            // leftover, so a size of 41 gives 3 on each side.
            rect.set(minPadding, minPadding, minPadding, minPadding);
        } else {
            // Otherwise no padding
            rect.set(0, 0, 0, 0);
        }
    }

    @Override
    public final void g(ColorStateList backgroundTint, PorterDuff.Mode backgroundTintMode,
            ColorStateList rippleColor, int borderWidth) {
        // Shape drawable shared by the background and the border layer
        b = new StatefulShapeDrawable(Objects.requireNonNull(a));
        b.setTintList(backgroundTint);
        // A null mode leaves the drawable's existing tint mode in place.
        if (backgroundTintMode != null) {
            b.setTintMode(backgroundTintMode);
        }

        b.initFromContext(v.getContext());

        Drawable rippleContent;

        // We don't always need to add a border, so we only add it when the border width is > 0
        if (borderWidth > 0) {
            Context context = v.getContext();
            ShapeAppearanceModel model = a;
            Objects.requireNonNull(model);
            d = new BorderDrawable(model);
            int strokeColorStart = ColorResolver.getColor(context, 2131100065);
            int strokeColorInnerStart = ColorResolver.getColor(context, 2131100064);
            int strokeColorInnerEnd = ColorResolver.getColor(context, 2131100062);
            int strokeColorEnd = ColorResolver.getColor(context, 2131100063);
            BorderDrawable borderDrawable = d;
            borderDrawable.strokeColorStart = strokeColorStart;
            borderDrawable.strokeColorInnerStart = strokeColorInnerStart;
            borderDrawable.strokeColorInnerEnd = strokeColorInnerEnd;
            borderDrawable.strokeColorEnd = strokeColorEnd;
            float f = (float) borderWidth;
            // Width and stroke are touched only when the value changes; the stroke is 1.3333 times
            // the width, so a width of 3 gives a stroke of about 4.
            if (borderDrawable.borderWidth != f) {
                borderDrawable.borderWidth = f;
                // The stroke is drawn wider than the border width
                borderDrawable.paint.setStrokeWidth(f * 1.3333f);
                borderDrawable.dirty = true;
                borderDrawable.invalidateSelf();
            }
            if (backgroundTint != null) {
                // The tint list is resolved for the drawable's current state, falling back to the
                // previous tintColor when nothing matches; a null list keeps the old color.
                borderDrawable.tintColor = backgroundTint.getColorForState(borderDrawable.getState(), borderDrawable.tintColor);
            }
            borderDrawable.tintList = backgroundTint;
            // Marked dirty and invalidated even when the width did not change, because the tint
            // may have.
            borderDrawable.dirty = true;
            borderDrawable.invalidateSelf();
            BorderDrawable borderDrawable2 = d;
            Objects.requireNonNull(borderDrawable2);
            MaterialShapeDrawable shapeDrawable = b;
            Objects.requireNonNull(shapeDrawable);
            // LayerDrawable draws its first layer at the bottom, so the shape fill is drawn over
            // the border.
            Drawable[] layers = new Drawable[] {borderDrawable2, shapeDrawable};
            rippleContent = new LayerDrawable(layers);
        } else {
            // Clearing d keeps a border from an earlier call from lingering once the width is zero
            // or less.
            d = null;
            rippleContent = b;
        }

        // Now we update the RippleDrawable with the correct content
        c = new RippleDrawable(RippleColors.forRipple(rippleColor), rippleContent, null);
        e = c;
    }

    @Override
    public final void h() {
        /* NO-OP */
    }

    @Override
    public final void i() {
        q();
    }

    @Override
    public final void j(int[] stateSet) {
        /* No-op */
    }

    @Override
    public final void k(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ) {
        int sdk = Build.VERSION.SDK_INT;
        FloatingActionButton view = v;
        StateListAnimator animator;
        // The stored animator and the view's animator both start as null, so the first call builds
        // and installs the animator; later calls rebuild it only while the view still holds this
        // object's animator.
        if (view.getStateListAnimator() == stateListAnimator) {
            animator = new StateListAnimator();
            // StateListAnimator runs the first entry whose state set matches, so the order of
            // these addState calls sets priority, with H checked before I_3, J and K.
            animator.addState(f_2.H, createElevationAnimator(
                    elevation, pressedTranslationZ));

            animator.addState(f_2.I_3, createElevationAnimator(
                    elevation, hoveredFocusedTranslationZ));
            animator.addState(f_2.J, createElevationAnimator(
                    elevation, hoveredFocusedTranslationZ));
            animator.addState(f_2.K, createElevationAnimator(
                    elevation, hoveredFocusedTranslationZ));

            AnimatorSet set = new AnimatorSet();
            List<Animator> animators = new ArrayList<>();
            animators.add(ObjectAnimator.ofFloat(view, "elevation", elevation).setDuration(0));

            if (sdk <= Build.VERSION_CODES.N) {
                // On older platforms, first animate to the current translationZ
                animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z,
                    view.getTranslationZ()).setDuration(100));
            }

            animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, 0f).setDuration(100));
            // Played one after another: the elevation snap takes no time, followed by about 200 ms
            // of translationZ motion on N and below and 100 ms on newer platforms.
            set.playSequentially(animators.toArray(new Animator[0]));
            set.setInterpolator(f_2.C);
            animator.addState(f_2.L_3, set);

            // M is added last and sends both elevation and translationZ to 0.
            animator.addState(f_2.M, createElevationAnimator(0f, 0f));

            stateListAnimator = animator;
            view.setStateListAnimator(animator);
        }

        // Runs whether or not the animator was rebuilt above.
        if (o()) {
            q();
        }
    }

    @Override
    public final void m(ColorStateList color) {
        // Only a RippleDrawable built by g can take a new color in place; any other drawable goes
        // through the superclass.
        if (c instanceof RippleDrawable) {
            ((RippleDrawable) c).setColor(RippleColors.forRipple(color));
        } else {
            super.m(color);
        }
    }

    @Override
    public final boolean o() {
        // Same test as f, so this is true exactly when f does not set the padding to zero.
        return w.this$0.y
                || (f && v.getSizeDimension() < k);
    }

    @Override
    public final void p() {
        /* NO-OP */
    }

    /**
     * Elevation jumps with zero duration while translationZ animates over 100 ms in parallel, both
     * using the interpolator f_2.C.
     */
    public final AnimatorSet createElevationAnimator(
            final float elevation, final float translationZ) {
        AnimatorSet set = new AnimatorSet();

        set.play(ObjectAnimator.ofFloat(v, "elevation", elevation).setDuration(0))
                .with(ObjectAnimator.ofFloat(v,
                View.TRANSLATION_Z, translationZ).setDuration(100));
        set.setInterpolator(f_2.C);

        return set;
    }

    /**
     * Reporting itself as stateful lets drawable state changes reach this drawable, so the tint
     * list set in g can resolve per state.
     */
    public static final class StatefulShapeDrawable extends MaterialShapeDrawable {
        @Override
        public final boolean isStateful() {
            return true;
        }

        public StatefulShapeDrawable(ShapeAppearanceModel model) {
            super(model);
        }
    }
}
