package app.dictionary;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class WordItem implements Serializable {
	@SerializedName("id")
	private final String id;
	
	@SerializedName("word")
	private final String word;
	
	@SerializedName("type")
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
}
