/*
 * Serializable clip with a start, an end and a relative URL. MediaOverlayNode.getClip fills start
 * and end in milliseconds, and both constructors leave every field at its default.
 */
package app.media;

import java.io.Serializable;

public final class MediaClip implements Serializable {
	public long start;
	public long end;
	public String relativeUrl;

	public MediaClip() {
	}

	public MediaClip(int i) {
	}

	@Override
	public final String toString() {
		return "Clip{" +
			"start=" + start +
			", end=" + end +
			", relativeUrl='" + relativeUrl + '\'' +
			'}';
	}
}
