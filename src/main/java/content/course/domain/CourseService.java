package content.course.domain;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.SuspendLambda;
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
    Object deleteLesson(String str, SuspendLambda continuation);
    Object fetchCertificate(String str, ContinuationImpl continuation);
    Object fetchCourse(String str, ContinuationImpl continuation);
    Object fetchLesson(String str, SuspendLambda continuation);
    Object fetchNearby(String str, RemoveLessonTask removeLessonTask);
    Object fetchProfile(String str, ContinuationImpl continuation);
    Object fetchQuiz(String str, LessonCheckCoroutine lessonCheckCoroutine);
    Object fetchReviews(String str, ContinuationImpl continuation);
    Object fetchSubscription(String str, ContinuationImpl continuation);
    me.L_2 getCache();
    /**
     * getSession and getSettings share the return type me.M_2, so a swapped call still compiles.
     */
    me.M_2 getSession();
    me.M_2 getSettings();
    String getUserId();
    Object loadAll(ContinuationImpl continuation);
    Object logout(ContinuationImpl continuation);
    Object postEvent(String str, RemoveLessonStatusCoroutine removeLessonStatusCoroutine);
    Object refreshToken(String str, ContinuationImpl continuation);
    Object removeLesson(String str, SuspendLambda continuation);
    Object requestWithHeaders(String str, SaveItemStatusBlock saveItemStatusBlock);
    Object saveReview(String str, ContinuationImpl continuation);
    Object selectLessons(String str, SelectLessonsContinuation selectLessonsContinuation);
    Object submitProgress(String str, FetchLessonContentContinuation fetchLessonContentContinuation);
    Object syncCourse(LessonSelectionPolicy lessonSelectionPolicy, ContinuationImpl continuation);
    Object updateLesson(String str, SuspendLambda continuation);
    Object uploadFile(String str, GrammarLoader grammarLoader);
}
