package app.dictionary;

import java.io.Serializable;

public class WordItem implements Serializable {
	@com.google.gson.annotations.SerializedName("id")
	private final String id;
	
	@com.google.gson.annotations.SerializedName("word")
	private final String word;
	
	@com.google.gson.annotations.SerializedName("type")
	private int type;
	
	public WordItem(final int type, final String id, final String word) {
		this.id = id;
		this.word = word;
		this.type = type;
	}
	
	public final String getId() {
		return id;
	}
	
	public final int getType() {
		return type;
	}
	
	public final String getWord() {
		return word;
	}

	/** The list section of the item: 1 an exact match, 2 a suggestion, 3 a past search. */
	public final int headerId() {
		return type;
	}
	
	/**
	 * Equality and hash use only the id; type and word are ignored.
	 */
	@Override
	public final boolean equals(Object obj) {
		return obj instanceof WordItem && ((WordItem) obj).id.equals(this.id);
	}
	
	@Override
	public final int hashCode() {
		return this.id.hashCode();
	}
	
	@com.google.gson.annotations.SerializedName("group")
	private int group;
	
	/**
	 * The group of the dictionary word that the word's Leitner card is filed under, as the
	 * smart-dictionary reply names it; 0 for items made here.
	 */
	public final int getLeitnerBox() {
		return group;
	}
}
