/*
 * Measures the height of the tight bounding box around text drawn with a given typeface and size.
 * Each call creates its own Paint, and all calls share one Rect.
 */
package app.locale;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public final class TextMeasurer {
   public static final Rect bounds = new Rect();

   public static final float measureHeight(String text, Typeface typeface, float textSize) {
      // Null or empty text returns 0 before any Paint is created.
      if (text == null || text.length() == 0) {
         return 0.0F;
      }

      Paint paint = new Paint();
      paint.setTypeface(typeface);
      paint.setTextSize(textSize);
      Rect rect = bounds;
      float height;

      // the shared rect is reused by every caller, so measuring is serialized
      synchronized (rect) {
         paint.getTextBounds(text.toString(), 0, text.length(), rect);
         // Rect.height() is bottom minus top of the drawn glyphs, not the font's line height.
         height = rect.height();
      }

      return height;
   }
}
