package app.dictionary;

import app.routing.AppGson;

import security.crypto.DataKeyAesCipher;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Word row whose document is stored as encrypted bytes.
 */
@DatabaseTable(tableName = "word")
public class WordEntity {
	
	@com.google.gson.annotations.SerializedName("id")
	@DatabaseField(columnName = "id", id = true)
	private String id;
	
	@com.google.gson.annotations.SerializedName("word")
	@DatabaseField(columnName = "word", indexName = "word_word_idx")
	private String word;
	
	@com.google.gson.annotations.SerializedName("document")
	@DatabaseField(columnName = "document", dataType = DataType.BYTE_ARRAY)
	private byte[] document;
	
	/**
	 * updatedAt and deletedAt have no database column, so only JSON fills them.
	 */
	@com.google.gson.annotations.SerializedName("updated_at")
	private Date updatedAt;
	
	@com.google.gson.annotations.SerializedName("deleted_at")
	private Date deletedAt;
	
	private WordEntity() {
	
	}
	
	/**
	 * Transient, so Gson leaves the decrypted cache out of serialized output.
	 */
	public transient Document parsedDocument;
	
	/**
	 * Decrypts and parses on first call, then returns the cached result. It stays null when there
	 * are no stored bytes.
	 */
	public final Document getDocument() {
		if (parsedDocument == null && document != null) {
			byte[] data = DataKeyAesCipher.INSTANCE.decrypt(document.length, document);
			// Decodes the bytes with the platform default charset.
			parsedDocument = AppGson.gson.fromJson(new String(data), Document.class);
		}
		return parsedDocument;
	}
	
	public final String getId() {
		return id;
	}
	
	public final String getWord() {
		return word;
	}
	
	/**
	 * The key cards are filed under: the word itself, as CardChange.getKey gives it.
	 */
	public final String getKey() {
		return word;
	}
	
	/**
	 * The word's document, null when no document is stored.
	 */
	public final Document wordSet() {
		return getDocument();
	}
	
	/**
	 * The groups of the word's document, one per entry; null when no document is stored.
	 */
	public final List<Document.Group> getEntries() {
		final Document document = getDocument();
		return document != null ? Arrays.asList(document.getGroups()) : null;
	}
	
	/**
	 * The word as its document writes it, null when no document is stored.
	 */
	public final String displayText() {
		final Document document = getDocument();
		return document != null ? document.getText() : null;
	}
	
	/**
	 * Any deletion time counts, unlike CardChange.
	 */
	public final boolean isDeleted() {
		return this.deletedAt != null;
	}
	
	/**
	 * Identity is the id alone, and it must be non-null.
	 */
	@Override
	public final boolean equals(Object obj) {
		return obj instanceof WordEntity && ((WordEntity) obj).id.equals(this.id);
	}
	
	@Override
	public final int hashCode() {
		return this.id.hashCode();
	}
}
