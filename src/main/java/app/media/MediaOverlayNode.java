/*
 * Pairs a text reference with an audio reference. getClip builds a MediaClip from the audio string
 * on first call and caches it in clip, so later calls return the same object.
 */
package app.media;

import java.io.Serializable;

public final class MediaOverlayNode implements Serializable {
	public String text;
	public String audio;
	public MediaClip clip = null;

	public MediaOverlayNode() {
	}

	public MediaOverlayNode(int i) {
	}

	public final MediaClip getClip() {
		if (clip == null) {
			String audio = this.audio;
			// audio must look like url#xx<start>,<end> in seconds, because two characters after
			// '#' are skipped before splitting on the comma. For example, "a.mp3#t=1.5,2.25"
			// yields url "a.mp3", start 1500 and end 2250. A string without '#' or a comma throws.
			double start = Double.parseDouble(audio.split("#")[1].substring(2).split(",")[0]);
			double end = Double.parseDouble(audio.split("#")[1].substring(2).split(",")[1]);
			String url = audio.split("#")[0];

			MediaClip clip = new MediaClip();
			clip.start = (long)(start * 1000.0d); // seconds to milliseconds
			clip.end = (long)(end * 1000.0d); // seconds to milliseconds
			clip.relativeUrl = url;
			this.clip = clip;
		}
		return clip;
	}

	@Override
	public final String toString() {
		return "MediaOverlayNode{" +
			"text='" + text + '\'' +
			", audio='" + audio + '\'' +
			'}';
	}
}
