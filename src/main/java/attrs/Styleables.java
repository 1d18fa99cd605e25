package attrs;

import ir.caldenix.R;

/** The attribute sets the custom views read, by the names their callers use. */
public final class Styleables {
	private Styleables() {
	}

	/** Index 0: the avatar drawable. */
	public static final int[] AvatarView = R.styleable.AvatarView;
}
