/*
 * Implements the grammar DAO on top of the content database. Each method wraps its SQL work in a
 * function object and passes it to DBUtil, which supplies the connection. Writes run with the
 * read-only flag off and the transaction flag on, and the read runs read-only without a
 * transaction.
 */
package app.content.store;

import androidx.room.util.DBUtil;
import app.db.model.DbGrammar;
import app.db.model.DbGrammarWithLessonLevel;
import app.log.store.GrammarInsertTask;
import app.profile.ui.WrappedAction;
import ir.caldenix.content.course.data.datasource.db.ContentDataBase_Impl;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

public final class GrammarDaoImpl implements GrammarDao {
   public final ContentDataBase_Impl database;
   public final GrammarInsertAdapter insertAdapter;

   public GrammarDaoImpl(ContentDataBase_Impl database) {
      this.database = database;
      // Only the insert adapter is kept in a field.
      this.insertAdapter = new GrammarInsertAdapter();
      new GrammarDeleteAdapter();
   }

   @Override
   public final void insertGrammars(DbGrammar... dbGrammars) {
      // The task receives this DAO and the varargs array; an empty array still goes through
      // performBlocking.
      GrammarInsertTask lambda = new GrammarInsertTask(this, dbGrammars, 1);
      DBUtil.performBlocking(this.database, false, true, lambda);
   }

   @Override
   public final void deleteStory(String id) {
      WrappedAction lambda = new WrappedAction(id, 1);
      // Blocks the calling thread until the write finishes.
      DBUtil.performBlocking(this.database, false, true, lambda);
   }

   @Override
   public final List<DbGrammarWithLessonLevel> getGrammarsByCourse(String courseId) {
      // Read-only and outside a transaction. The list comes straight from
      // ContentDaoQueries.grammarsByCourse.
      return DBUtil.performBlocking(this.database, true, false, connection -> ContentDaoQueries.grammarsByCourse(connection, courseId));
   }

   @Override
   public final Object deleteByCourseId(String courseId, Continuation<? super Unit> continuation) {
      // The suspending form returns whatever performSuspending returns for the continuation, not
      // the Unit built inside the block.
      return DBUtil.performSuspending(this.database, false, true, connection -> {
         // Selector 0 of DeleteByKeyTask deletes the grammar rows whose course_id equals courseId.
         new DeleteByKeyTask(courseId, 0).invoke(connection);
         return Unit.INSTANCE;
      }, continuation);
   }
}
