package app.exercise.codec;

import app.challenge.Asset;

/**
 * Formatting interface.
 */
public interface TextFormatter {
    /**
     * The URL of one asset, or null when it cannot be resolved.
     */
    String resolveUrl(Asset asset);
}
