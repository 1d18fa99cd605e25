package styling;

import ir.caldenix.R;

/** The attribute sets the loading and conversation views read. */
public final class ViewStyleables {
	private ViewStyleables() {
	}

	/** Index 1: the id of the content child. */
	public static final int[] loadingMaster = R.styleable.LoadingMaster;

	/** Index 0: gravity; 1: divider; 2: showDividers; 3: the advance mode. */
	public static final int[] sentenceLayout = R.styleable.SentenceLayout;

	/** Index 0: the advance mode; index 1: the spacing between sentences. */
	public static final int[] conversationView = R.styleable.ConversationView;

	/** Index 0: underline colour; 1: offset; 2: side padding; 3: line style. */
	public static final int[] TokenViewStyleable = R.styleable.TokenView;

	/** Audio play button; index 1: the icon tint. */
	public static final int[] ATTRS = R.styleable.AudioPlayButton;

	/** CardButton: 0 text size, 1 text style, 2 text colour, 3 text, 4 max lines, 5 min lines, 6 min ems, 7 icon,
	 * 8 alt icon, 10 icon colour, 11 font, 12 side margin of the title. */
	public static final int[] cardButton = R.styleable.CardButton;
}
