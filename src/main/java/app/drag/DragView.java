/*
 * Floating view that shows a copy of a region of a source bitmap at the copy's own size. The
 * constructor takes the copy, onMeasure sizes the view to it, onDraw draws it at the origin, and
 * detaching recycles it.
 */
package app.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.view.WindowManager;

public final class DragView extends View {
    public final Bitmap bitmap;
    public final int offsetX;
    public final int offsetY;
    public WindowManager.LayoutParams layoutParams;
    public final WindowManager windowManager;


    /*Безполезный конструктор*/
    public DragView(Context context) throws Exception {
        super(context);
        new Paint();
        bitmap = null;
        offsetX = 0;
        offsetY = 0;
        windowManager = null;

        // Always throws, so the view can only be built through the six-argument constructor.
        throw new Exception("DragView constructor permits only programatical calling");
    }

    public DragView(Context context, Bitmap source, int registrationX, int registrationY, int dragRegionWidth, int dragRegionHeight) {
        super(context);
        new Paint();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        offsetX = registrationX;
        offsetY = registrationY;

        float mFinalScaleFactor = 0.0f;
        float mScaleFactor = 1.0F;

        // Adding 0 to the width leaves the factor at 1: width 200 gives 1 × 200 / 200 = 1, so the
        // copy is unscaled.
        mFinalScaleFactor = mScaleFactor * (((float) dragRegionWidth + mFinalScaleFactor) / (float) dragRegionWidth);

        Matrix matrix = new Matrix();
        matrix.setScale(mFinalScaleFactor, mFinalScaleFactor);
        // Copies the region from (0, 0) with filtering; the region must lie inside source, and a
        // zero width or height makes createBitmap throw.
        bitmap = Bitmap.createBitmap(source, 0, 0, dragRegionWidth, dragRegionHeight, matrix, true);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once detached the bitmap is recycled, so the view must not be attached and drawn again.
        this.bitmap.recycle();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.drawBitmap(this.bitmap, 0.0F, 0.0F, null);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Bitmap bitmap = this.bitmap;
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }
}
