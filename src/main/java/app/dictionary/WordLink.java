package app.dictionary;

/**
 * Gson-read link from a stored word to item ids. getMatch looks up the first id in the word's
 * decrypted document and gives null when the word, the ids or the document are missing.
 */
public class WordLink {
	
	@com.google.gson.annotations.SerializedName("word")
	private WordEntity word;
	
	@com.google.gson.annotations.SerializedName("item_ids")
	private String[] itemIds;
	
	public final Document.Match getMatch() {
		if (this.word != null && this.itemIds != null && itemIds.length > 0 && this.word.getDocument() != null) {
			return this.word.getDocument().findMatch(this.itemIds[0]);
		} else return null;
	}
	
	public final WordEntity getWord() {
		return word;
	}
}
