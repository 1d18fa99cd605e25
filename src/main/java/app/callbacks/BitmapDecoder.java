/*
 * Decodes a byte array into a Bitmap when called, so decoding can run through an executor.
 * BitmapFactory returns null for data it cannot decode, and Preconditions.check turns that into a
 * failure instead of returning null.
 */
package app.callbacks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.concurrent.Callable;

import common.Preconditions;

public final class BitmapDecoder implements Callable {
	public final byte[] data;
	@Override
	public final Object call() {
		byte[] data = this.data;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		Preconditions.check("Could not decode image data", bitmap != null);
		return bitmap;
	}
	public BitmapDecoder(byte[] data) {
		this.data = data;
	}
}
