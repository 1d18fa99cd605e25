package app.content.store;

import androidx.room.util.DBUtil;
import app.db.model.DbGrammar;
import app.db.model.DbGrammarWithLessonLevel;
import content.course.data.ClearCourseDataCoroutine;
import app.log.store.GrammarInsertTask;
import app.listeners.SwitchCallback;
import app.profile.ui.WrappedAction;
import ir.caldenix.content.course.data.datasource.db.ContentDataBase_Impl;

import java.util.List;

/**
 * This is the class that handles grammar table.
 * */
public final class GrammarDaoImpl implements GrammarDao {

   public final ContentDataBase_Impl database;

   public final GrammarInsertAdapter insertAdapter;

   public GrammarDaoImpl(ContentDataBase_Impl database) {
      this.database = database;
      // Built without a DAO reference, because grammar rows bind plain strings and need no
      // converter.
      this.insertAdapter = new GrammarInsertAdapter();
      new GrammarDeleteAdapter();
   }

   @Override
   public final void insertGrammars(DbGrammar... dbGrammars) {
      GrammarInsertTask lambda = new GrammarInsertTask(this, dbGrammars, 1);
      DBUtil.performBlocking(this.database, false, true, lambda);
   }

   @Override
   public final void deleteStory(String id) {
      WrappedAction lambda = new WrappedAction(id, 1);
      DBUtil.performBlocking(this.database, false, true, lambda);
   }

   @Override
   public final List<DbGrammarWithLessonLevel> getGrammarsByCourse(String courseId) {
      SwitchCallback lambda = new SwitchCallback(courseId, 1);
      return (List) DBUtil.performBlocking(this.database, true, false, lambda);
   }

   @Override
   public final Object deleteByCourseId(String courseId, ClearCourseDataCoroutine continuation) {
      // Selector 0 picks DeleteByKeyTask's "DELETE FROM grammar WHERE course_id = ?" branch, so
      // every grammar row of the course is removed.
      DeleteByKeyTask lambda = new DeleteByKeyTask(courseId, 0);
      return DBUtil.performSuspending(this.database, true, false, lambda, continuation);
   }
}
