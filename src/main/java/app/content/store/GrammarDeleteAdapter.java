package app.content.store;

import app.db.model.DbGrammar;

public final class GrammarDeleteAdapter extends U1.d_2 {
   @Override
   public final String b() {
      // Only getId() is used. Every other grammar field is ignored.
      return "DELETE FROM `grammar` WHERE `id` = ?";
   }

   @Override
   public final void a(c2.c_2 statement, Object input) {
      String id = ((DbGrammar)input).getId();
      if (id == null) {
         statement.p(1);
      } else {
         statement.e0(1, id);
      }

   }
}
