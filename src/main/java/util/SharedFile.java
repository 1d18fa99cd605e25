package util;

import android.content.Context;

import java.io.File;

/** The app's own files directory of the given type (null: the top one), external when there is one. */
public final class SharedFile {
	private SharedFile() {
	}

	public static File getDirectory(Context context, String type) {
		File dir = context.getExternalFilesDir(type);
		if (dir != null) {
			return dir;
		}
		return type != null ? new File(context.getFilesDir(), type) : context.getFilesDir();
	}
}
