package app.dictionary;

import java.util.Date;
import java.util.List;

/**
 * Gson-read batch of words with the last_check time of the fetch. There is no constructor or
 * setter for either field.
 */
public class WordSnapshot {
	
	@com.google.gson.annotations.SerializedName("words")
	private List<WordEntity> words;
	
	@com.google.gson.annotations.SerializedName("last_check")
	private Date lastCheck;
	
	public final List<WordEntity> getWords() {
		return words;
	}
	
	public final Date getLastCheck() {
		return lastCheck;
	}
}
