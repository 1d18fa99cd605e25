package app.dictionary;

import app.message.FileInfo;

/**
 * The timestamp is read from JSON but has no getter.
 */
public class FileInfoEntry {
	
	@f7.b_2("timestamp")
	private String timestamp;
	
	@f7.b_2("file_info")
	private FileInfo fileInfo;
	
	public final FileInfo getFileInfo() {
		return fileInfo;
	}
}
