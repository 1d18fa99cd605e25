/*
 * Abstract base for validation issues; it adds nothing to SortableItem itself.
 */
package app.diagnostics;

public abstract class ValidationIssue extends SortableItem {
}
