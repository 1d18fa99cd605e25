/*
 * Empty final class with no members.
 */
package zip.model;

public final class ZipConstants {
}
