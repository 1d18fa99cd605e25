/*
 * Decodes a drawable resource into a Bitmap synchronously through the Universal Image Loader
 * singleton, sized toward a target box that falls back to the system display size.
 */
package app.image.loader;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantLock;

public final class BitmapLoader {

    public static final Bitmap loadBitmap(int resId, int width, int height) {
        // A width or height of zero or less is replaced by the matching system display dimension,
        // so loadBitmap(id, 0, 300) on a 1080-pixel-wide display targets 1080 by 300.
        if (width <= 0 || height <= 0) {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            if (width <= 0) width = metrics.widthPixels;
            if (height <= 0) height = metrics.heightPixels;
        }
        // Results are cached in memory and on disk, and IN_SAMPLE_POWER_OF_2 lets decoding
        // subsample by powers of two toward the target size instead of scaling exactly.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
        // Synchronous load; the loader must be initialised with a configuration first, otherwise this throws.
        return ImageLoader.getInstance().loadImageSync(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(resId)),
                new ImageSize(width, height), options);
    }
}
