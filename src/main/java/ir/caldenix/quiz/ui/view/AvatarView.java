/*
 * Inflates a layout holding a ShapeableImageView into this frame and, when the styled attributes
 * carry a drawable at index 0, loads it into that image. Both constructors run applyAttributes, so
 * the imageView field is set once construction ends.
 */
package ir.caldenix.quiz.ui.view;

import attrs.Styleables;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.imageview.ShapeableImageView;

import ir.caldenix.R;

public class AvatarView extends FrameLayout {
    public ShapeableImageView imageView;

    public AvatarView(@NonNull Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public AvatarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public final void applyAttributes(Context context, @Nullable AttributeSet attrs) {
        inflate(context, R.layout.avatar_person, this);
        imageView = findViewById(R.id.image);

        TypedArray arr = context.obtainStyledAttributes(attrs, Styleables.AvatarView);

        // The image is changed only when index 0 is present; otherwise the image from the inflated
        // layout stays as it is.
        if (arr.hasValue(0)) {
            int avatarDrawableId = arr.getResourceId(0, -1);
            imageView.setImageResource(avatarDrawableId);
        }


        arr.recycle();
    }
}
