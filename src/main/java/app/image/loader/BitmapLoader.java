package app.image.loader;

import com.nostra13.universalimageloader.core.ImageLoader;
import M7.g_2;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.restore.StringFormatter;

import attribution.TaskRunnable;

import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantLock;

public final class BitmapLoader {

    /**
     * Loads a drawable resource through the image loader and returns the bitmap, or null when
     * nothing was loaded. A width or height of 0 or less falls back to the display size.
     */
    public static final Bitmap loadBitmap(int resId, int width, int height) {
        M7.c_2.a_2 builder = new M7.c_2.a_2();
        builder.a = true;
        builder.b = true;
        builder.c = N7.d_2.IN_SAMPLE_POWER_OF_2;
        boolean cacheInMemory = builder.a;
        boolean cacheOnDisk = builder.b;
        N7.d_2 scaleType = builder.c;
        BitmapFactory.Options decodingOptions = builder.d;
        Q7.a_2 displayer = builder.e;
        ImageLoader loader = ImageLoader.a();
        String uri = StringFormatter.buildUri(resId, "drawable://");
        N7.e_2 size = new N7.e_2(width, height);
        // Copy of the options with synchronous loading enabled
        M7.c_2.a_2 syncBuilder = new M7.c_2.a_2();
        syncBuilder.a = cacheInMemory;
        syncBuilder.b = cacheOnDisk;
        syncBuilder.c = scaleType;
        syncBuilder.d = decodingOptions;
        syncBuilder.e = displayer;
        syncBuilder.f = true;
        M7.c_2 options = new M7.c_2(syncBuilder);
        ImageLoader.a_2 listener = new ImageLoader.a_2();
        // The loader must be initialised with a configuration first; otherwise this throws.
        if (loader.a == null) {
            throw new IllegalStateException("ImageLoader must be init with configuration before using");
        }
        If.c_2 imageAware = new If.c_2(uri, size, ViewScaleType.CROP);
        if (loader.a == null) {
            throw new IllegalStateException("ImageLoader must be init with configuration before using");
        }
        boolean empty = TextUtils.isEmpty(uri);
        Handler handler = null;
        // For an empty uri, the cache key mapping for the target is removed and null is returned.
        if (empty) {
            M7.f_2 engine = loader.b;
            Integer cacheKeyId = TextUtils.isEmpty(uri) ? imageAware.hashCode() : uri.hashCode();
            engine.e.remove(cacheKeyId);
            listener.a = null;
        } else {
            DisplayMetrics displayMetrics = loader.a.a_6.getDisplayMetrics();
            int widthPixels = displayMetrics.widthPixels;
            int heightPixels = displayMetrics.heightPixels;
            N7.e_2 defaultSize = U7.a_2.a;
            if (width <= 0) {
                width = widthPixels;
            }
            if (height <= 0) {
                height = heightPixels;
            }
            N7.e_2 targetSize = new N7.e_2(width, height);
            // For width 200 and height 0 on a 1080x2340 display, the key ends in "_200x2340".
            String memoryCacheKey = new StringBuilder(uri).append("_").append(width).append("x").append(height).toString();
            M7.f_2 engine = loader.b;
            Integer cacheKeyId = TextUtils.isEmpty(uri) ? imageAware.hashCode() : uri.hashCode();
            engine.e.put(cacheKeyId, memoryCacheKey);
            Bitmap bitmap = loader.a.i.get(memoryCacheKey);
            // A recycled cached bitmap counts as a miss and is loaded again.
            if (bitmap != null && !bitmap.isRecycled()) {
                N7.f_2 loadedFrom = N7.f_2.NETWORK;
                listener.a = bitmap;
            } else {
                WeakHashMap uriLocks = loader.b.f;
                // There is one lock per uri, shared by every load of it, so concurrent loads of
                // the same uri are serialised.
                ReentrantLock lock = (ReentrantLock) uriLocks.get(uri);
                if (lock == null) {
                    lock = new ReentrantLock();
                    uriLocks.put(uri, lock);
                }
                g_2 loadingInfo = new g_2(uri, imageAware, targetSize, memoryCacheKey, options, listener, lock);
                M7.f_2 taskEngine = loader.b;
                boolean syncLoading = options.f;
                Handler taskHandler = !syncLoading && Looper.myLooper() == Looper.getMainLooper() ? new Handler() : handler;
                M7.h_2 task = new M7.h_2(taskEngine, loadingInfo, taskHandler);
                // Synchronous loading runs on the calling thread, so listener.a is set before the
                // return. Otherwise the task is queued and null may be returned.
                if (syncLoading) {
                    task.run();
                } else {
                    M7.f_2 distributorEngine = loader.b;
                    distributorEngine.d.execute(new TaskRunnable(2, distributorEngine, task));
                }
            }
        }
        return listener.a;
    }
}
