/*
 * Turns a ContentType into its getValue() string for storage, and passes null through as null.
 */
package ir.caldenix.content.userstatus.data.datasource.db;

import app.content.ContentType;

public final class StatusConverter {
    public static String toStorageString(ContentType contentType) {
        return contentType != null ? contentType.getValue() : null;
    }

}
