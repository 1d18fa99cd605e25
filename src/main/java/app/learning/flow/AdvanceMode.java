/*
 * Three constants with no fields, constructors or methods of their own.
 */
package app.learning.flow;

public enum AdvanceMode {
    ALL_IN_ONCE,
    NEXT_ON_COMPLETE,
    NEXT_MANUALLY
}
