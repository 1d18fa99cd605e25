/*
 * Reduces an ImageView scale type to two modes: the FIT_* types and CENTER_INSIDE become
 * FIT_INSIDE, and CENTER, CENTER_CROP and MATRIX become CROP.
 */
package app.image2;

import android.widget.ImageView;

public enum ViewScaleMode {
    FIT_INSIDE,

    CROP;

    public static ViewScaleMode fromImageView(ImageView imageView) {
        ImageView.ScaleType scaleType = imageView.getScaleType();
        switch (scaleType) {
            case CENTER_INSIDE:
            case FIT_START:
            case FIT_END:
            case FIT_CENTER:
            case FIT_XY:
                return FIT_INSIDE;
            case CENTER:
            case CENTER_CROP:
            case MATRIX:
                return CROP;
        }

        // Fallback for any value that none of the cases above match, so the method still returns a
        // mode.
        return CROP;
    }

}
