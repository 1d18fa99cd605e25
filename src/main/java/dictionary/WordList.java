package dictionary;

import java.util.Map;

/**
 * The dictionary entries of one word shown as flashcards: one item per meaning group, each group
 * keyed to its entries.
 */
public final class WordList {

    private final String word;
    private final Item[] items;
    private final Map<String, WordEntry[]> entries;

    public WordList(String word, Item[] items, Map<String, WordEntry[]> entries) {
        this.word = word;
        this.items = items;
        this.entries = entries;
    }

    public String getWord() {
        return word;
    }

    public int getCount() {
        return items.length;
    }

    public Item getItem(int position) {
        return items[position];
    }

    /** The item's index among the word's meaning groups. */
    public int getIndex(int position) {
        return items[position].getIndex();
    }

    public WordEntry[] getEntries(String key) {
        WordEntry[] found = entries.get(key);
        return found != null ? found : new WordEntry[0];
    }

    public static final class Item {
        private final String key;
        private final int index;

        public Item(String key, int index) {
            this.key = key;
            this.index = index;
        }

        public String getKey() {
            return key;
        }

        public int getIndex() {
            return index;
        }
    }
}
