package app.exercise.codec;

import app.challenge.Asset;

/**
 * Formatting interface.
 */
public interface TextFormatter {
    /**
     * Turns one asset into the string that should represent it.
     */
    String format(Asset asset);
}
