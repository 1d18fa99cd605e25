/*
 * Contract for storing user attempts, reading those of one item, and deleting attempts by id.
 */
package app.progress.dao;

import dbuser.DbUserAttempt;
import java.util.ArrayList;
import java.util.List;

public interface UserAttemptDao {
    void insert(DbUserAttempt... userAttempts);

    List<DbUserAttempt> findByItemId(String itemId);

    void deleteByIds(ArrayList ids);
}
