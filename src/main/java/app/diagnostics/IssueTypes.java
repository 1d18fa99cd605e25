/*
 * Holds one shared declaration key typed to ValidationIssue values.
 */
package app.diagnostics;

import declaration.Declaration;

public final class IssueTypes {

    public static final Declaration.Key<ValidationIssue> ISSUE_TYPE =
            new Declaration.Key<ValidationIssue>() {
            };
}
