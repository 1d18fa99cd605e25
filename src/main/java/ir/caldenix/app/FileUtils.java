package ir.caldenix.app;

import android.content.Context;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /** The external cache dir when there is one, else the internal one. */
    public static File getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
