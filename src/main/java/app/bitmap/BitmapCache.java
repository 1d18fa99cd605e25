/*
 * Contract for a Bitmap cache keyed by strings; put reports success as a boolean.
 */
package app.bitmap;

import android.graphics.Bitmap;

import java.util.Collection;

public interface BitmapCache {
   Bitmap get(String key);

   Collection<String> keys();

   Bitmap peek(String key);

   boolean put(String key, Bitmap bitmap);
}
