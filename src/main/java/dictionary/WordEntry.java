package dictionary;

/**
 * One dictionary entry of a word on a flashcard: its meaning, part of speech, translations and
 * example.
 */
public final class WordEntry {

    private final String meaning;
    private final PartOfSpeech partOfSpeech;
    private final String[] translations;
    private final String example;

    public WordEntry(String meaning, PartOfSpeech partOfSpeech, String[] translations, String example) {
        this.meaning = meaning;
        this.partOfSpeech = partOfSpeech;
        this.translations = translations;
        this.example = example;
    }

    public String getMeaning() {
        return meaning;
    }

    public PartOfSpeech getPartOfSpeech() {
        return partOfSpeech;
    }

    public String[] getTranslations() {
        return translations;
    }

    public String getExample() {
        return example;
    }

    public static final class PartOfSpeech {
        private final String name;

        public PartOfSpeech(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
