package app.dictionary;

import java.util.Date;
import java.util.List;

/**
 * Words received together with the time of the last check.
 */
public class WordSnapshot {
	
	@f7.b_2("words")
	private List<WordEntity> words;
	
	@f7.b_2("last_check")
	private Date lastCheck;
	
	public final List<WordEntity> getWords() {
		return words;
	}
	
	public final Date getLastCheck() {
		return lastCheck;
	}
}
