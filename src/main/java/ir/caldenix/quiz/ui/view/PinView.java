/*
 * Draws icon pins over the frame's content, each placed by a percentage of the view's current
 * width and height. Callers add Pin entries to the public list and must request a redraw
 * themselves. onDraw fetches each drawable again on every pass and tints it when the pin carries a
 * tint.
 */
package ir.caldenix.quiz.ui.view;

import views.ViewUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import ir.caldenix.app.ProjApp;

import java.util.ArrayList;

import colors.ColorResolver;

public class PinView extends FrameLayout {

    public PinView(Context context) {
        super(context);
        // FrameLayout skips onDraw by default, so without this call the pins would never be drawn.
        setWillNotDraw(false);
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public static final class Pin {
        /**
         * The x and y values are percentages of the view size, while size is turned from dp into
         * pixels once, at construction, through the application context.
         */
        public final int xPercent, yPercent, iconRes, size;
        public final Integer tint;
        public Pin(int x, int y, int size, int iconRes, @Nullable Integer tint) {
            this.xPercent = x;
            this.yPercent = y;
            this.iconRes = iconRes;
            this.size = ViewUtils.dpToPx(size, ProjApp.applicationContext);
            this.tint = tint;
        }
    }

    public final ArrayList<Pin> pins = new ArrayList<>();

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int saved = canvas.getSaveCount();
        canvas.save();
        for (int i = 0; i < pins.size(); i++) {
            Pin pin = pins.get(i);
            Drawable drawable = ColorResolver.getDrawable(getContext(), pin.iconRes);
            // The percentage point marks the icon's top-left corner, not its center: width 400,
            // xPercent 25 and size 48 px give a left edge of 100 and a right edge of 148.
            drawable.setBounds(
                    getWidth() * pin.xPercent / 100,
                    getHeight() * pin.yPercent / 100,
                    getWidth() * pin.xPercent / 100 + pin.size,
                    getHeight() * pin.yPercent / 100 + pin.size
            );
            if (pin.tint != null) {
                // SRC_IN replaces the icon's colors with the tint while keeping the icon's alpha
                // shape.
                drawable.setColorFilter(ColorResolver.getColor(getContext(), pin.tint), PorterDuff.Mode.SRC_IN);
            }
            drawable.draw(canvas);
        }
        canvas.restoreToCount(saved);
    }


}
