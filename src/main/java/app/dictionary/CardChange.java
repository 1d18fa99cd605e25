/*
 * Holds one Leitner card as a row of the card table and as an item in sync payloads, tying a word
 * and group to a box and to the days it is next due and was last reviewed. updateBox moves the
 * card after an answer and reschedules it from today. markDeleted and setUpdatedAt stamp the
 * times. adoptId takes over an id from a matching remote change only while this card has none.
 * Equality looks only at word and group.
 */
package app.dictionary;

import app.routing.AppGson;
import app.time.Day;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ir.caldenix.ormlite.DayType;

import java.util.Date;

@DatabaseTable(tableName = "card")
public class CardChange {
	@AppGson.Expose
	@DatabaseField(columnName = "id", generatedId = true)
	private int id;
	
	@com.google.gson.annotations.SerializedName("word")
	@DatabaseField(columnName = "word", indexName = "card_word_idx")
	private String word;
	
	@com.google.gson.annotations.SerializedName("group")
	@DatabaseField(columnName = "group", indexName = "card_group_idx")
	private int group;
	
	@com.google.gson.annotations.SerializedName("box")
	@DatabaseField(columnName = "box", dataType = DataType.ENUM_INTEGER)
	private LeitnerBox box;
	
	@com.google.gson.annotations.SerializedName("review_day")
	@DatabaseField(columnName = "review_day", persisterClass = DayType.class, indexName = "card_review_day_idx")
	private Day reviewDay;
	
	@com.google.gson.annotations.SerializedName("last_reviewed_day")
	@DatabaseField(columnName = "last_reviewed_day", persisterClass = DayType.class, indexName = "card_last_reviewed_day_idx")
	private Day lastReviewedDay;
	
	@com.google.gson.annotations.SerializedName("updated_at")
	@DatabaseField(columnName = "updated_at", dataType = DataType.DATE_LONG)
	private Date updatedAt;
	
	@com.google.gson.annotations.SerializedName("deleted_at")
	@DatabaseField(columnName = "deleted_at", dataType = DataType.DATE_LONG)
	private Date deletedAt;
	
	/**
	 * ORMLite and Gson build instances through this no-argument constructor when reading rows or
	 * JSON.
	 */
	private CardChange() {
	
	}
	
	/**
	 * A new card has no last-review day, and its id stays 0 until the table generates one or
	 * adoptId copies one.
	 */
	public CardChange(String word, int group, LeitnerBox box, Day reviewDay) {
		this.word = word;
		this.group = group;
		this.box = box;
		this.reviewDay = reviewDay;
		this.lastReviewedDay = null;
	}
	
	public final void adoptId(final CardChange remoteChange) {
		// Only an unset id (0) is replaced, so a card that already has an id keeps it.
		if (id == 0) this.id = remoteChange.id;
	}
	
	public final LeitnerBox getBox() {
		return box;
	}
	
	public final int getGroup() {
		return group;
	}
	
	public final Day getReviewDay() {
		return reviewDay;
	}
	
	public final String getWord() {
		return word;
	}
	
	/**
	 * The key of the word this card belongs to, the same as WordEntity.getKey.
	 */
	public final String getKey() {
		return word;
	}

	public final Day getLastReviewedDay() {
		return lastReviewedDay;
	}
	
	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof CardChange) {
			final CardChange change = (CardChange) obj;
			// Box, dates and id are ignored, so a local card and its remote copy for the same word
			// and group compare equal.
			return change.word.equals(this.word) && change.group == this.group;
		}
		return false;
	}
	
	public synchronized final boolean isDeleted() {
		// A deletion time at or before the epoch counts as not deleted.
		return deletedAt != null && deletedAt.getTime() > 0;
	}
	
	public final boolean isLearned() {
		return this.box == LeitnerBox.LEARNED;
	}
	
	public final void updateBox(final LeitnerBox newBox, Boolean correct) {
		final Day today = Day.DayUtils.INSTANCE.today();
		this.box = newBox;
		// A correct answer schedules the card 2^value days ahead, e.g. BOX3 (value 2) is due in 4
		// days. A wrong one makes it due today and clears lastReviewedDay. correct must be
		// non-null because it is unboxed here.
		this.reviewDay = correct ? Day.DayUtils.INSTANCE.plusDays(today, newBox.getIntervalDays()) : today;
		lastReviewedDay = correct ? today : null;
	}
	
	public final void markDeleted(Date deletedAt) {
		// A deletion is also an update, so both stamps get the same time.
		this.deletedAt = deletedAt;
		this.updatedAt = deletedAt;
	}
	
	public final void setUpdatedAt(Date updatedAt) {
		this.updatedAt = updatedAt;
	}
}
