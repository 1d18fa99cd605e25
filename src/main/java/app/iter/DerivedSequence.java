/*
 * Adds no members to TreeSequencesKt; it contributes only its own type.
 */
package app.iter;

public class DerivedSequence extends TreeSequencesKt {
}
