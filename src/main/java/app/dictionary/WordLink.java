package app.dictionary;

public class WordLink {
	
	@f7.b_2("word")
	private WordEntity word;
	
	@f7.b_2("item_ids")
	private String[] itemIds;
	
	/**
	 * Looks up only the first item id. Returns null when the word or the ids are missing.
	 */
	public final Document.Match getMatch() {
		if (this.word != null && this.itemIds != null && itemIds.length > 0) {
			return this.word.getDocument().findMatch(this.itemIds[0]);
		} else return null;
	}
	
	public final WordEntity getWord() {
		return word;
	}
}
