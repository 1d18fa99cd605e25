/*
 * Pairs the cards to sync with the last check time, read and written by Gson under leitner_cards
 * and last_check. Both fields are set once in the constructor.
 */
package app.dictionary;

import java.util.Date;
import java.util.List;

public class CardSyncData {
	
	@com.google.gson.annotations.SerializedName("leitner_cards")
	private final List<CardChange> leitnerCards;
	
	@com.google.gson.annotations.SerializedName("last_check")
	private final Date lastCheck;
	
	public CardSyncData(Date lastCheck, List<CardChange> leitnerCards) {
		this.lastCheck = lastCheck;
		this.leitnerCards = leitnerCards;
	}
	
	public final List<CardChange> getLeitnerCards() {
		return leitnerCards;
	}
	
	public final Date getLastCheck() {
		return lastCheck;
	}
}
