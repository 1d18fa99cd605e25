package ir.caldenix.quiz.data;

/**
 * The quiz data QuizUpActivity.QuizTask loads by id. The match itself comes over the match socket;
 * this build keeps no other quiz data, so a fetch finds nothing.
 */
public final class QuizRepository {

	public static final class Holder {
		public static final QuizRepository INSTANCE = new QuizRepository();

		private Holder() {
		}
	}

	/** The quiz with this id, or null when there is none. */
	public Object fetch(String quizId) {
		return null;
	}
}
