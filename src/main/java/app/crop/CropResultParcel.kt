/*
 * Adds Parcelable support to a CropImageView.c_2 subclass so an instance can travel in an Intent
 * or Bundle. writeToParcel flattens the eight inherited values in a fixed order. The CREATOR
 * companion reads them back in that same order and passes them to the constructor to rebuild the
 * instance.
 */
package app.crop

import android.graphics.Rect
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import com.canhub.cropper.CropImageView

class CropResultParcel(
    originalUri: Uri?,
    cropUri: Uri?,
    error: Exception?,
    cropPoints: FloatArray,
    cropRect: Rect?,
    wholeImageRect: Rect?,
    rotation: Int,
    sampleSize: Int
) : CropImageView.c_2(
    originalUri,
    cropUri,
    error,
    cropPoints,
    cropRect,
    wholeImageRect,
    rotation,
    sampleSize
),
    Parcelable {
    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel exactly. Inserting or
     * reordering one write shifts every later read onto the wrong value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(a, flags)
        dest.writeParcelable(d, flags)
        dest.writeSerializable(g)
        dest.writeFloatArray(r)
        dest.writeParcelable(s, flags)
        dest.writeParcelable(t, flags)
        dest.writeInt(u)
        dest.writeInt(v)
    }

    companion object CREATOR : Parcelable.Creator<CropResultParcel> {
        override fun createFromParcel(parcel: Parcel): CropResultParcel {
            val originalUri: Uri? =
                parcel.readParcelable(Uri::class.java.classLoader)
            val cropUri: Uri? =
                parcel.readParcelable(Uri::class.java.classLoader)
            // The exception travels through Java serialization, and a null written here reads back
            // as null.
            val error: Exception? =
                parcel.readSerializable() as Exception?
            val cropPoints = parcel.createFloatArray()!!
            val cropRect: Rect? =
                parcel.readParcelable(Rect::class.java.classLoader)
            val wholeImageRect: Rect? =
                parcel.readParcelable(Rect::class.java.classLoader)
            val rotation = parcel.readInt()
            val sampleSize = parcel.readInt()
            return CropResultParcel(
                originalUri,
                cropUri,
                error,
                cropPoints,
                cropRect,
                wholeImageRect,
                rotation,
                sampleSize
            )
        }

        override fun newArray(size: Int): Array<CropResultParcel?> {
            return arrayOfNulls(size)
        }
    }
}
