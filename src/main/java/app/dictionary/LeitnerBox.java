package app.dictionary;

/**
 * The value of each box matches its ordinal and its serialized name, from 0 up to LEARNED at 5.
 */
public enum LeitnerBox {
	@com.google.gson.annotations.SerializedName("0")
	BOX1(0),
	@com.google.gson.annotations.SerializedName("1")
	BOX2(1),
	@com.google.gson.annotations.SerializedName("2")
	BOX3(2),
	@com.google.gson.annotations.SerializedName("3")
	BOX4(3),
	@com.google.gson.annotations.SerializedName("4")
	BOX5(4),
	@com.google.gson.annotations.SerializedName("5")
	LEARNED(5),
	;
	
	private final int value;
	
	LeitnerBox(int value) {
		this.value = value;
	}
	
	public static LeitnerBox fromValue(int value) {
		for (final LeitnerBox box : values()) {
			if (box.getValue() == value)
				return box;
		}
		// Any value outside 0 to 5 gives null.
		return null;
	}
	
	public final int getValue() {
		return this.value;
	}
	
	public final int getBoxNumber() {
		return ordinal() + 1;
	}
	
	public final int getIntervalDays() {
		// Returns 2^value days: BOX1 gives 1, BOX5 gives 16 and LEARNED gives 32.
		return (int) Math.pow(2, this.getValue());
	}
	
	public LeitnerBox nextBox() {
		// LEARNED stays where it is. Other boxes index values() by value + 1, which works because
		// each value equals its ordinal.
		if (this.equals(LEARNED)) return this;
		else
			return LeitnerBox.values()[this.getValue() + 1];
	}
}
