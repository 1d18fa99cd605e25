/*
 * Builds the grammar delete statement and binds each grammar's id as its only parameter.
 */
package app.content.store;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteStatement;
import app.db.model.DbGrammar;

public final class GrammarDeleteAdapter extends EntityDeleteOrUpdateAdapter {
   @Override
   public final String createQuery() {
      return "DELETE FROM `grammar` WHERE `id` = ?";
   }

   @Override
   public final void bind(SQLiteStatement statement, Object input) {
      String id = ((DbGrammar)input).getId();
      // A null id binds NULL and deletes nothing.
      if (id == null) {
         statement.bindNull(1);
      } else {
         statement.bindText(1, id);
      }

   }
}
