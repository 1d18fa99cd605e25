package ir.caldenix.quiz.ui;

/** The leaderboard a quiz profile is opened from (ProfileActivity's "leaderboard" extra). */
public enum Leaderboard {
	WEEKLY,
	ALL_TIME
}
