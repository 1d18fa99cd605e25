package app.content.store;

import app.db.model.DbGrammar;

public final class GrammarInsertAdapter extends U1.f_2 {
   @Override
   public final String b() {
      // The column order here defines indexes 1 to 8 in a(). Adding a column means changing both
      // in step.
      return "INSERT OR REPLACE INTO `grammar` (`id`,`course_id`,`lesson_id`,`story_id`,`item_id`,`title_sl`,`title_tl`,`keywords`) VALUES (?,?,?,?,?,?,?,?)";
   }

   @Override
   public final void a(c2.c_2 statement, Object input) {
      DbGrammar grammar = (DbGrammar)input;
      // Each nullable field takes its own call when null. Indexes must follow the column list
      // above.
      String text = grammar.getId();
      if (text == null) {
         statement.p(1);
      } else {
         statement.e0(1, text);
      }

      String value = grammar.getCourseId();
      if (value == null) {
         statement.p(2);
      } else {
         statement.e0(2, value);
      }

      value = grammar.getLessonId();
      if (value == null) {
         statement.p(3);
      } else {
         statement.e0(3, value);
      }

      value = grammar.getStoryId();
      if (value == null) {
         statement.p(4);
      } else {
         statement.e0(4, value);
      }

      value = grammar.getItemId();
      if (value == null) {
         statement.p(5);
      } else {
         statement.e0(5, value);
      }

      value = grammar.getTitleSl();
      if (value == null) {
         statement.p(6);
      } else {
         statement.e0(6, value);
      }

      value = grammar.getTitleTl();
      if (value == null) {
         statement.p(7);
      } else {
         statement.e0(7, value);
      }

      // text is reused here for keywords, which go to index 8.
      text = grammar.getKeywords();
      if (text == null) {
         statement.p(8);
      } else {
         statement.e0(8, text);
      }

   }
}
