package app.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import app.model.quiz.Story;

import app.placementtest.viewmodel.LoadTestContinuation;
import app.placementtest.viewmodel.RemoveTestCoroutine;
import app.placementtest.viewmodel.SaveAnswerCoroutine;

/**
 * Each method takes a continuation last, in the Kotlin suspend-call form, and returns either its
 * result or the suspension marker.
 */
public interface PlacementTestRepository {
    Object deleteTest(String str, RemoveTestCoroutine removeTestCoroutine);

    Object getQuestions(String str, Story.StoryCategory storyCategory, ContinuationImpl continuation);

    Object getTestHistory(ContinuationImpl continuation);

    Object getTestNextQuestion(String str, Story.StoryCategory storyCategory, ContinuationImpl continuation);

    Object newTest(ContinuationImpl continuation);

    Object saveQuestionAnswer(String str, String str2, String str3, SaveAnswerCoroutine saveAnswerCoroutine);

    Object getLatestTest(LoadTestContinuation loadTestContinuation);
}
