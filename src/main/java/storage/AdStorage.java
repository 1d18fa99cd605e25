package storage;

import java.io.File;

import ir.caldenix.data.ResourceDownloader;

/** The downloaded ads: only the file of the current ad is kept. */
public final class AdStorage {
	private AdStorage() {
	}

	/** Deletes every file in dir but the one the current url downloads to. */
	public static void cleanup(File dir, String currentUrl) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		File current = ResourceDownloader.fileFor(dir, currentUrl);
		for (File file : files) {
			if (!file.equals(current)) {
				file.delete();
			}
		}
	}
}
