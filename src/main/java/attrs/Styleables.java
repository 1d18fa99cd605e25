package attrs;

import ir.caldenix.R;

/** The attribute sets the custom views read, by the names their callers use. */
public final class Styleables {
	private Styleables() {
	}

	/** Index 0: the avatar drawable. */
	public static final int[] AvatarView = R.styleable.AvatarView;

	/**
	 * Index 0 text size, 1 text style, 2 text colour, 3 text, 4 min ems, 5 pressed colour, 6 and 7
	 * the largest and smallest auto-size, 8 auto-size type, 9 font, 10 the strip under the card.
	 */
	public static final int[] QuizButton = R.styleable.QuizButton;
}
