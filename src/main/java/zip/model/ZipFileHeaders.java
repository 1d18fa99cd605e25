/*
 * Holds a raw ArrayList of entries, which is empty on construction.
 */
package zip.model;

import java.util.ArrayList;

public final class ZipFileHeaders {
    public ArrayList entries = new ArrayList<>();

    public ZipFileHeaders() {
        new ZipRecord();
    }
}
