/*
 * Exposes three values returned by the native_security library, which is loaded once at class
 * initialization.
 */
package ir.caldenix.security;

import android.content.Context;

public class Secret
{
	static
	{
		System.loadLibrary("native_security");
	}

	public static native String getKey(Context context);

	public static native String getIV(Context context);

	public static native byte[] getDataKey(Context context);
}
