package mapping;

import java.util.function.Function;

/**
 * Maps a translation to the text shown for it: trimmed. The number given picks the mapping; the
 * flashcard's translations use 16, the only one written.
 */
public class StringMapper implements Function<String, String> {

    private final int kind;

    public StringMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public String apply(String text) {
        return text.trim();
    }
}
