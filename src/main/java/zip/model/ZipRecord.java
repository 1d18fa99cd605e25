/*
 * Concrete record type that adds nothing to ZipRecordBase.
 */
package zip.model;

public final class ZipRecord extends ZipRecordBase {
}
