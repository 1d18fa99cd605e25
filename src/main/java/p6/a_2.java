/*
 * Parcelable saved state that adds g, an h_2 of String keys and Bundle values, on top of the
 * g0.a_2 state. writeToParcel writes the superclass state, then a count, a key array and a typed
 * Bundle array. The Parcel constructor reads them back in that same order to rebuild g.
 */
package p6;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import u.h_2;

public final class a_2 extends g0.a_2 {

	/**
	 * The one-argument createFromParcel passes a null ClassLoader on to the constructor.
	 */
	public static final Parcelable.Creator<a_2> CREATOR = new Parcelable.ClassLoaderCreator() {

		@Override
		public final Object createFromParcel(Parcel source, ClassLoader loader) {
			return new a_2(source, loader);
		}

		@Override
		public final Object[] newArray(int size) {
			return new a_2[size];
		}

		@Override
		public final Object createFromParcel(Parcel source) {
			return new a_2(source, null);
		}

	};
	public final h_2<String, Bundle> g;

	public a_2(Parcelable superState) {
		super(superState);
		g = new h_2<>();
	}

	@Override
	public final String toString() {
		return "ExtendableSavedState{"
			+ Integer.toHexString(System.identityHashCode(this))
			+ " states=" + g
			+ "}";
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		h_2<String, Bundle> states = this.g;
		// states.g is used as the entry count, and f(i) and k(i) fill parallel key and value
		// arrays at position i.
		int num = states.g;
		dest.writeInt(num);
		String[] keys = new String[num];
		Bundle[] values = new Bundle[num];
		for (int i = 0; i < num; i++) {
			keys[i] = states.f(i);
			values[i] = states.k(i);
		}
		dest.writeStringArray(keys);
		dest.writeTypedArray(values, 0);
	}

	public a_2(Parcel source, ClassLoader loader) {
		super(source, loader);
		// These reads must match writeToParcel's order of int, string array, then Bundle array, or
		// each value is read from the wrong place.
		int num = source.readInt();
		String[] keys = new String[num];
		source.readStringArray(keys);
		Bundle[] values = new Bundle[num];
		source.readTypedArray(values, Bundle.CREATOR);
		g = new h_2<>(num);
		for (int i = 0; i < num; i++) {
			g.put(keys[i], values[i]);
		}
	}

}
