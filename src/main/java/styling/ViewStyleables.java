package styling;

import ir.caldenix.R;

/** The attribute sets the loading views read. */
public final class ViewStyleables {
	private ViewStyleables() {
	}

	/** Index 1: the id of the content child. */
	public static final int[] loadingMaster = R.styleable.LoadingMaster;
}
