package flipview

import android.animation.Animator
import android.animation.AnimatorInflater
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.textselection.setEnabledRecursively
import ir.caldenix.glossary.R
import ir.caldenix.glossary.ui.view.FlashcardView
import java.lang.ref.WeakReference

/**
 * A card view that flips over.
 * 
 */
open class FlipCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs, 0) {
    /**
     * Bit 1 allows flipping from the front and bit 2 from the back, so 3 allows both.
     */
    var flippable: Int
    private var frontView: View? = null
    internal var frontShowing: Boolean
    var flipListener: FlipListener? = null
    private var backView: View? = null
    private var frontSideId: Int = 0
    private var backSideId: Int = 0
    var isAnimating: Boolean

    /**
     * A flag showing whether card has flipped back to its front side.
     * 
     * @return True once the card has flipped back to the front side. Cleared by [reset].
     */
    var flippedToFront: Boolean = false

    /**
     * The back viewable area, defined by the backSide attribute in layout xml. Subclasses may
     * override this method instead.
     * 
     * @throws IllegalStateException if no back side is defined
     */
    open fun getBackSide(): View {
        return backView ?: throw IllegalStateException("define back side by the backSide attrib in layout xml or override getBackSide method!")
    }

    /**
     * The front viewable area, defined by the frontSide attribute in layout xml. Subclasses may
     * override this method instead.
     * 
     * @throws IllegalStateException if no front side is defined
     */
    open fun getFrontSide(): View {
        return frontView ?: throw IllegalStateException("define front side by the frontSide attrib in layout xml or override getFrontSide method!")
    }

    /**
     * Flip specific side if it suppose to
     */
    fun flip(flip: FlipDirection) {
        if (isAnimating) {
            return
        }
        // infix and binds tighter than ==, so each side masks first. Example: flippable 2 with the
        // front showing returns here.
        if (frontShowing && flippable and 1 == 0 || !frontShowing && (flippable and 2 == 0)) {
            return
        }

        // Load animators from preferred direction
        val flipInAnimator = flip.getFlipInAnimator(getContext())
        val flipOutAnimator = flip.getFlipOutAnimator(getContext())
        if (flipInAnimator == null || flipOutAnimator == null) {
            return
        }
        // Cleared by FlipAnimatorListener when the animation ends or is cancelled, or by reset.
        // Until then, further flip calls are ignored.
        isAnimating = true

        // Calculate camera distance for both of views
        val scale: Float = getContext().getResources().getDisplayMetrics().density
        val frontSide: View = getFrontSide()
        // This is density-scaled: at density 2.0 the distance is 16000. Both sides get the same
        // value so they rotate with the same perspective.
        val distance = 8000 * scale
        frontSide.setCameraDistance(distance)
        getBackSide().setCameraDistance(distance)
        // The side being hidden is the out target, and the side being revealed is the in target.
        if (frontShowing) {
            frontShowing = false
            flipInAnimator.setTarget(getBackSide())
            flipOutAnimator.setTarget(getFrontSide())
        } else {
            frontShowing = true
            // Set on every flip from back to front, and cleared only by reset.
            flippedToFront = true
            flipInAnimator.setTarget(getFrontSide())
            flipOutAnimator.setTarget(getBackSide())
        }
        // Only the side now showing is left enabled.
        getFrontSide().setEnabledRecursively(frontShowing)
        getBackSide().setEnabledRecursively(!frontShowing)
        // Throws ClassCastException unless this card is a FlashcardView. Only the out animator
        // reports the end of the flip.
        flipOutAnimator.addListener(FlipAnimatorListener(this as FlashcardView))
        flipInAnimator.start()
        flipOutAnimator.start()
    }

    /**
     * Reverts to initial view and removes any animations if exists.
     */
    fun reset() {
        // Exceptions from clearing animations are swallowed. A missing front side still throws at
        // the getFrontSide calls below.
        try {
            getFrontSide().clearAnimation()
            getBackSide().clearAnimation()
        } catch (ex: Exception) {
            // ignore
        }
        scaleX = 1.0f
        scaleY = 1.0f
        alpha = 1.0f
        getFrontSide().bringToFront()
        getFrontSide().setRotationY(0.0f)
        getFrontSide().setAlpha(1.0f)
        getFrontSide().setEnabledRecursively(true)
        getBackSide().setEnabledRecursively(false)
        frontShowing = true
        flippedToFront = false
        isAnimating = false
    }

    enum class FlipDirection
        (
              private val flipInAnimId: Int,
              private val flipOutAnimId: Int) {
        LEFT_IN(R.animator.flipcard_rotation_left_animator_in, R.animator.flipcard_rotation_left_animator_out),
        RIGHT_IN(R.animator.flipcard_rotation_right_animator_in, R.animator.flipcard_rotation_right_animator_out);

        // Weak references let a cached animator be collected. It is inflated again on the next
        // request, using whatever context is passed then.
        private var flipIn: WeakReference<Animator>? = null
        private var flipOut: WeakReference<Animator>? = null

        @Synchronized
        fun getFlipInAnimator(context: Context): Animator? {
            if (flipIn?.get() == null) {
                val animator: Animator? = AnimatorInflater.loadAnimator(context, flipInAnimId)
                flipIn = WeakReference<Animator>(animator)
            }
            // May return null, and flip then does nothing. Each call gets its own copy.
            return flipIn!!.get()?.clone()
        }

        @Synchronized
        fun getFlipOutAnimator(context: Context): Animator? {
            if (flipOut?.get() == null) {
                val animator: Animator? = AnimatorInflater.loadAnimator(context, flipOutAnimId)
                flipOut = WeakReference<Animator>(animator)
            }
            return flipOut!!.get()?.clone()
        }

    }

    /**
     * Callbacks that forward flipping events of card view to the host.
     *
     */
    interface FlipListener {
        /**
         * Called when a card has been flipped.
         */
        fun onFlipFinished()
    }

    /**
     * Reads the front and back side views from the layout attributes.
     */
    init {
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.FlipCardView,
                0, 0)
        val frontSide: Int = typedArray.getResourceId(R.styleable.FlipCardView_frontSide, 0)
        // A resource id of 0 means the attribute is unset. That side must then come from an
        // override of getFrontSide or getBackSide.
        if (frontSide > 0) {
            frontSideId = frontSide
        }
        val backSide: Int = typedArray.getResourceId(R.styleable.FlipCardView_backSide, 0)
        if (backSide > 0) {
            backSideId = backSide
        }
        // The TypedArray must be recycled after reading.
        typedArray.recycle()
        isAnimating = false
        frontShowing = true
        // Both flip directions are allowed by default.
        flippable = 3
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (frontSideId > 0) {
            frontView = findViewById(frontSideId)
        }
        if (backSideId > 0) {
            backView = findViewById(backSideId)
        }
    }
}
