/*
 * An edit text that applies a typeface named by its typefaceAsset XML attribute, loaded from the
 * shared TypefaceCache.
 */
package ir.caldenix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.core.font.TypefaceCache;

import ir.caldenix.R;

import n.a.a.b.b;

public class EditTextEx extends AppCompatEditText {
    public EditTextEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.EditTextEx);
        String typefaceAsset = arr.getString(R.styleable.EditTextEx_typefaceAsset);
        // The lookup runs only when b.b returns false for the name. A load failure is printed and
        // the default typeface kept.
        if (!b.b(typefaceAsset))
            try {
                Typeface typeface = TypefaceCache.getInstance().get(typefaceAsset);
                setTypeface(typeface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        arr.recycle();
    }

    /**
     * Reads no attributes, so the default typeface stays.
     */
    public EditTextEx(Context context) {
        super(context);
    }
}
