/*
 * Empty record type; it adds nothing to ZipRecordBase.
 */
package zip.model;

public final class EndOfArchiveRecord extends ZipRecordBase {
}
