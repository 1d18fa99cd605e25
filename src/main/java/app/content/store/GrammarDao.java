package app.content.store;

import app.db.model.DbGrammar;
import app.db.model.DbGrammarWithLessonLevel;
import content.course.data.ClearCourseDataCoroutine;

import java.util.List;

public interface GrammarDao {
   void deleteStory(String grammarId);

   void insertGrammars(DbGrammar... grammars);

   List<DbGrammarWithLessonLevel> getGrammarsByCourse(String courseId);

   /**
    * Takes the caller's continuation and returns Object, following the Kotlin suspend calling
    * convention.
    */
   Object deleteByCourseId(String courseId, ClearCourseDataCoroutine continuation);
}
