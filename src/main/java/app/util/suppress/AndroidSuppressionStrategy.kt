package app.util.suppress

import app.compat.ThrowableCompat

/**
 * Adds suppressed exceptions with [Throwable.addSuppressed], falling back to
 * [ThrowableCompat.addSuppressed] when the SDK version is known to be below 19.
 * */
open class AndroidSuppressionStrategy : ThrowableCompat() {
    final override fun addSuppressed(cause: Throwable, exception: Throwable) {
        val sdkVersion: Int? = SdkVersion.SDK_INT
        // A null version uses the platform method; only a known level below 19 takes the compat
        // path.
        if (sdkVersion != null && sdkVersion < 19) {
            super.addSuppressed(cause, exception)
        } else {
            cause.addSuppressed(exception)
        }
    }

    /**
     * The Android SDK version read through reflection, or null when it is unavailable or not positive.
     * */
    object SdkVersion {
        /**
         * Reflection avoids linking to android.os.Build; a failed lookup, a non-Int value or a
         * level of zero or below gives null.
         */
        val SDK_INT: Int? = try {
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT").get(null)
                .takeIf { version -> version is Int } as Int?
        } catch (throwable: Throwable) {
            null
        }?.takeIf { it > 0 }
    }
}
