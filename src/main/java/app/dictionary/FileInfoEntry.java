/*
 * Gson-read wrapper pairing a timestamp string with a FileInfo. Only the FileInfo has a getter.
 */
package app.dictionary;

import app.message.FileInfo;

public class FileInfoEntry {
	
	@com.google.gson.annotations.SerializedName("timestamp")
	private String timestamp;
	
	@com.google.gson.annotations.SerializedName("file_info")
	private FileInfo fileInfo;
	
	public final FileInfo getFileInfo() {
		return fileInfo;
	}
}
