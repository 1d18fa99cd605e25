package content.course.domain;

import app.download.LessonCheckCoroutine;
import app.download.RemoveLessonTask;
import course.viewmodel.FetchLessonContentContinuation;
import course.viewmodel.GrammarLoader;
import userstatus.coroutines.RemoveLessonStatusCoroutine;
import userstatus.coroutines.SaveItemStatusBlock;

/**
 * Every operation returns Object and takes its continuation as the last argument, so results carry
 * no compile-time type. Several calls take a dedicated continuation class instead of the common
 * one.
 */
public interface CourseService {
    Object deleteLesson(String str, Cc.j_2 continuation);
    Object fetchCertificate(String str, Cc.d_2 continuation);
    Object fetchCourse(String str, Cc.d_2 continuation);
    Object fetchLesson(String str, Cc.j_2 continuation);
    Object fetchNearby(String str, RemoveLessonTask removeLessonTask);
    Object fetchProfile(String str, Cc.d_2 continuation);
    Object fetchQuiz(String str, LessonCheckCoroutine lessonCheckCoroutine);
    Object fetchReviews(String str, Cc.d_2 continuation);
    Object fetchSubscription(String str, Cc.d_2 continuation);
    me.L_2 getCache();
    /**
     * getSession and getSettings share the return type me.M_2, so a swapped call still compiles.
     */
    me.M_2 getSession();
    me.M_2 getSettings();
    String getUserId();
    Object loadAll(Cc.d_2 continuation);
    Object logout(Cc.d_2 continuation);
    Object postEvent(String str, RemoveLessonStatusCoroutine removeLessonStatusCoroutine);
    Object refreshToken(String str, Cc.d_2 continuation);
    Object removeLesson(String str, Cc.j_2 continuation);
    Object requestWithHeaders(String str, SaveItemStatusBlock saveItemStatusBlock);
    Object saveReview(String str, Cc.d_2 continuation);
    Object selectLessons(String str, SelectLessonsContinuation selectLessonsContinuation);
    Object submitProgress(String str, FetchLessonContentContinuation fetchLessonContentContinuation);
    Object syncCourse(LessonSelectionPolicy lessonSelectionPolicy, Cc.d_2 continuation);
    Object updateLesson(String str, Cc.j_2 continuation);
    Object uploadFile(String str, GrammarLoader grammarLoader);
}
