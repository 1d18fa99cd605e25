package app.dictionary;

import com.google.gson.annotations.SerializedName;
import app.message.FileInfo;

/**
 * The timestamp is read from JSON but has no getter.
 */
public class FileInfoEntry {
	
	@SerializedName("timestamp")
	private String timestamp;
	
	@SerializedName("file_info")
	private FileInfo fileInfo;
	
	public final FileInfo getFileInfo() {
		return fileInfo;
	}
}
