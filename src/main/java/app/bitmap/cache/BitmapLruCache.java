/*
 * Keeps bitmaps by string key in an access-ordered LinkedHashMap and tracks their total size in
 * bytes, counted as rowBytes times height. put adds the new bitmap's bytes and subtracts those of
 * any bitmap it replaces, then calls trimToSize, which evicts the least recently accessed entries
 * until the total fits maxSize. get refreshes an entry's place in eviction order, while peek reads
 * without doing so. Every map and size change is made while holding the instance lock.
 */
package app.bitmap.cache;

import android.graphics.Bitmap;

import app.bitmap.BitmapCache;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BitmapLruCache implements BitmapCache {

    /**
     * The true access-order flag makes iteration start at the least recently accessed entry, which
     * is the one trimToSize removes first.
     */
    public final LinkedHashMap<String, Bitmap> map;

    public final int maxSize;
    /**
     * Running byte total that must match the bitmaps in the map; for example, a bitmap with 400
     * row bytes and 100 rows adds 40000.
     */
    public int size;

    public BitmapLruCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
        this.map = new LinkedHashMap<String, Bitmap>(0, 0.75f, true);
    }

    /**
     * The lock is taken anew for each eviction, so other threads may act between evictions; a
     * negative size, or a nonzero size with an empty map, throws IllegalStateException.
     */
    public final void trimToSize(int maxSize) {
        while (true) {
            synchronized (this) {
                if (size < 0 || (map.isEmpty() && size != 0)) {
                    throw new IllegalStateException(BitmapLruCache.class.getName() + ".sizeOf() is reporting inconsistent results!");
                }

                if (size <= maxSize || map.isEmpty()) {
                    break;
                }

                Map.Entry<String, Bitmap> toEvict = map.entrySet().iterator().next();
                if (toEvict != null) {
                    String key = toEvict.getKey();
                    Bitmap value = toEvict.getValue();
                    map.remove(key);
                    size -= value.getRowBytes() * value.getHeight();
                }
                else {
                    break;
                }
            }
        }
    }

    @Override
    public final Collection<String> keys() {
        synchronized (this) {
            return new HashSet<String>(map.keySet());
        }
    }

    /**
     * An absent key returns null and leaves size unchanged.
     */
    public final Bitmap remove(String key) {
        Bitmap previous;
        synchronized (this) {
            previous = map.remove(key);
            if (previous != null) {
                size -= previous.getRowBytes() * previous.getHeight();
            }
        }
        return previous;
    }

    @Override
    public final boolean put(String key, Bitmap value) {
        if (key == null) {
            throw new NullPointerException("key == null || value == null");
        }

        Bitmap previous;
        synchronized (this) {
            // Replacing a 4000-byte bitmap with a 6000-byte one adds 6000 and then subtracts 4000,
            // a net change of +2000.
            size += value.getRowBytes() * value.getHeight();
            previous = map.put(key, value);
            if (previous != null) {
                size -= previous.getRowBytes() * previous.getHeight();
            }
        }

        // Trimming runs after the lock is released and can evict the entry just added if it alone
        // exceeds maxSize.
        trimToSize(maxSize);
        // The result is true on every path that returns normally.
        return true;
    }

    @Override
    public final Bitmap get(String key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }
        synchronized (this) {
            // On this access-ordered map, a hit moves the entry to the most recently used end.
            return map.get(key);
        }
    }

    @Override
    public final Bitmap peek(String key) {
        synchronized (this) {
            // Iterating does not change access order, so peeking leaves eviction order as it is.
            for (Map.Entry<String, Bitmap> entry : map.entrySet()) {
                // put rejects null keys, so a null argument matches nothing and peek returns null.
                if (entry.getKey().equals(key)) {
                    return entry.getValue();
                }
            }
            return null;
        }
    }

    @Override
    public synchronized final String toString() {
        return String.format("LruCache[maxSize=%d]", maxSize);
    }
}
