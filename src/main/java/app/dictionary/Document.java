package app.dictionary;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;
import java.util.stream.Stream;

public class Document implements Serializable {
	
	@com.google.gson.annotations.SerializedName("text")
	private String text;
	
	@com.google.gson.annotations.SerializedName("items")
	private DictionaryEntry[] items;
	
	@com.google.gson.annotations.SerializedName("groups")
	private Group[] groups;
	
	private Document() {
	
	}
	
	/**
	 * An unknown id falls back to the first group. An empty groups array throws.
	 */
	public final Group getGroupById(int id) {
		for (Group group : this.groups) {
			if (group.getId() == id) {
				return group;
			}
		}
		return groups[0]; //first group is the default one
	}
	
	/**
	 * Out-of-range indexes also fall back to the first group.
	 */
	public final Group getGroupAt(int index) {
		return index >= 0 && index < groups.length ? groups[index] : groups[0]; //first group is the default one
	}
	
	/**
	 * Same as getGroupAt: the group at a page position, the first group when out of range.
	 */
	public final Group groupAt(int index) {
		return getGroupAt(index);
	}
	
	public final int getGroupCount() {
		return this.groups.length;
	}
	
	public final Group[] getGroups() {
		return groups;
	}
	
	/**
	 * Null slots left by getGroupItems and empty strings are dropped.
	 */
	public final String[] getItemTexts(int groupId) {
		final Stream<String> ids = Stream.of(getGroupItems(groupId)).map(entry -> entry != null ? entry.getId() : null);
		// the document's own text is added after the group's items
		return Stream.concat(ids, Stream.of(this.text))
				.filter(value -> value != null && !value.isEmpty())
				.distinct()
				.toArray(String[]::new);
	}
	
	/**
	 * Only the first entry with this id is checked. Returns null when no entry or no group
	 * matches.
	 */
	public final Match findMatch(String input) {
		for (DictionaryEntry item : this.items) {//get entry by word first
			if (item.getId().equals(input)) {
				for (Group group : this.groups) {//find group containing entry
					if (group.containsItem(item.getId())) {
						return new Match(this.text, item, group.getId(), input);
					}
				}
				break;
			}
		}
		return null;
	}
	
	/**
	 * The array is sized to the id count, so ids with no entry leave trailing null slots. For 3
	 * ids with 1 missing, the last slot is null.
	 */
	public final DictionaryEntry[] getGroupItems(int rootGroupId) {
		final Group rootGroup = getGroupById(rootGroupId);
		final DictionaryEntry[] groupItems = new DictionaryEntry[rootGroup.getItemIds().length];
		int index = 0;
		for (String id : rootGroup.getItemIds()) {
			final DictionaryEntry item = Stream.of(this.items).filter(entry -> entry.getId().equals(id)).findFirst().orElse(null);
			if (item != null) {
				groupItems[index++] = item;
			}
		}
		return groupItems;
	}
	
	public final String getText() {
		return this.text;
	}
	
	/**
	 * The word this document describes (its text).
	 */
	public final String getWord() {
		return this.text;
	}
	
	/**
	 * The group's entries without the empty slots getGroupItems leaves for missing ids.
	 */
	public final java.util.List<DictionaryEntry> meaningsOf(int groupId) {
		return Stream.of(getGroupItems(groupId)).filter(Objects::nonNull).collect(java.util.stream.Collectors.toList());
	}
	
	/**
	 * Returns -1 when no group has this id.
	 */
	public final int indexOfGroup(int id) {
		int index = 0;
		for (Group group : this.groups) {
			if (group.getId() == id) return index;
			index++;
		}
		return -1;
	}
	
	/**
	 * The group shown on a pager page, null when the page is out of range.
	 */
	public final Group itemAt(int index) {
		return index >= 0 && index < groups.length ? groups[index] : null;
	}
	
	public static final class Match {
		public final String text;
		public final DictionaryEntry item;
		public final int groupId;
		public final String word;
		
		public Match(String text, DictionaryEntry item, int groupId, String word) {
			this.text = text;
			this.item = item;
			this.groupId = groupId;
			this.word = word;
		}
	}
	
	/**
	 * A group lists the ids of the entries it holds.
	 */
	public static class Group implements Serializable {
		@com.google.gson.annotations.SerializedName("id")
		private int id;
		
		@com.google.gson.annotations.SerializedName("item_ids")
		private String[] itemIds;
		
		public final boolean containsItem(String id) {
			for (String itemId : this.itemIds) {
				if (Objects.equals(itemId, id)) {
					return true;
				}
			}
			return false;
		}
		
		public final int getId() {
			return id;
		}
		
		public final String[] getItemIds() {
			return itemIds;
		}
		
		/**
		 * The key of the word whose document holds this group (WordEntity.getKey); set when the
		 * document is read, null before.
		 */
		transient String key;
		
		public final String getKey() {
			return key;
		}
		
		@Override
		public final boolean equals(Object obj) {
			return (obj instanceof Group) && ((Group) obj).id == this.id;
		}
		
		@Override
		public final int hashCode() {
			return Integer.hashCode(this.id);
		}
	}
}
