package app.dictionary;

import com.google.gson.annotations.SerializedName;
import java.util.Date;
import java.util.List;

/**
 * Words received together with the time of the last check.
 */
public class WordSnapshot {
	
	@SerializedName("words")
	private List<WordEntity> words;
	
	@SerializedName("last_check")
	private Date lastCheck;
	
	public final List<WordEntity> getWords() {
		return words;
	}
	
	public final Date getLastCheck() {
		return lastCheck;
	}
}
