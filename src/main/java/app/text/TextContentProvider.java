/*
 * Single-method contract for anything that can supply text content.
 */
package app.text;

public interface TextContentProvider {
    CharSequence getTextContent();
}
