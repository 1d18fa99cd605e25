package app.view;

import app.text.TextContentProvider;

/**
 * Tests a text against the one after it. next may be null.
 */
public interface TextPairPredicate {

    boolean matches(TextContentProvider content, TextContentProvider next);
}
