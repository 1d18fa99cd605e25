/*
 * Builds the insert-or-replace statement for the grammar table and binds all eight DbGrammar text
 * fields by position. Each null field is written as NULL.
 */
package app.content.store;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;
import app.db.model.DbGrammar;

public final class GrammarInsertAdapter extends EntityInsertAdapter {
   @Override
   public final String createQuery() {
      // The eight placeholders follow this column list, so bind must set them in exactly this
      // order; adding a column means updating both places.
      return "INSERT OR REPLACE INTO `grammar` (`id`,`course_id`,`lesson_id`,`story_id`,`item_id`,`title_sl`,`title_tl`,`keywords`) VALUES (?,?,?,?,?,?,?,?)";
   }

   @Override
   public final void bind(SQLiteStatement statement, Object input) {
      DbGrammar grammar = (DbGrammar)input;
      String text = grammar.getId();
      if (text == null) {
         statement.bindNull(1);
      } else {
         statement.bindText(1, text);
      }

      // One variable is reused for the string fields in positions 2 to 7; each null check sits
      // right before its own bind.
      String value = grammar.getCourseId();
      if (value == null) {
         statement.bindNull(2);
      } else {
         statement.bindText(2, value);
      }

      value = grammar.getLessonId();
      if (value == null) {
         statement.bindNull(3);
      } else {
         statement.bindText(3, value);
      }

      value = grammar.getStoryId();
      if (value == null) {
         statement.bindNull(4);
      } else {
         statement.bindText(4, value);
      }

      value = grammar.getItemId();
      if (value == null) {
         statement.bindNull(5);
      } else {
         statement.bindText(5, value);
      }

      value = grammar.getTitleSl();
      if (value == null) {
         statement.bindNull(6);
      } else {
         statement.bindText(6, value);
      }

      value = grammar.getTitleTl();
      if (value == null) {
         statement.bindNull(7);
      } else {
         statement.bindText(7, value);
      }

      // The keywords value is bound as stored text; it is not converted here.
      text = grammar.getKeywords();
      if (text == null) {
         statement.bindNull(8);
      } else {
         statement.bindText(8, text);
      }

   }
}
