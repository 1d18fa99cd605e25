package app.restore;

/**
 * Starts the text of a DAO query whose IN list is sized at run time.
 */
public final class SqlBuilder {
    private SqlBuilder() {
    }

    public static StringBuilder create(String sqlStart) {
        return new StringBuilder(sqlStart);
    }
}
