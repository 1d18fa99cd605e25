package ui.items;

/**
 * Lets an item store a long id and read it back.
 */
public interface Identifiable {
	void setId(long id);
	
	long getId();
}
