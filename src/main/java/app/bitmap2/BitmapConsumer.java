/*
 * Defines a bitmap consumer whose single method takes a bitmap and does nothing.
 */
package app.bitmap2;

import android.graphics.Bitmap;

public class BitmapConsumer {
    public void consumeBitmap(Bitmap bitmap) {}
}
