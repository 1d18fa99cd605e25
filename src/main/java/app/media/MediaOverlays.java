/*
 * Keeps an ordered list of overlay nodes and a map from each node's last '#'-separated text
 * segment to its list position. It answers lookups by that id, by audio file name and by playback
 * time. Both collections are read and written only while holding the static LOCK. The time lookups
 * binary-search the nodes, so they assume clips are in start order and do not overlap.
 */
package app.media;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public final class MediaOverlays implements Serializable {
	/**
	 * One static monitor serves every instance. Nested calls such as getClipById into getNode work
	 * because Java monitors are reentrant.
	 */
	public static final Object LOCK = new Object();
	@JsonProperty("media-overlay")
	private final List<MediaOverlayNode> mediaOverlayNodes = new ArrayList<MediaOverlayNode>();
	@JsonProperty("index-map")
	private final LinkedHashMap<String, Integer> indexMap = new LinkedHashMap<String, Integer>();

	public final void addNodes(ArrayList nodes) {
		synchronized (LOCK) {
			// Indexing starts at the old size so each id maps to its node's appended position; for
			// example, with 3 existing nodes, two new ones get 3 and 4. A repeated id overwrites
			// the earlier index.
			int size = mediaOverlayNodes.size();
			mediaOverlayNodes.addAll(nodes);
			Iterator iterator = nodes.iterator();

			while (iterator.hasNext()) {
				MediaOverlayNode node = (MediaOverlayNode)iterator.next();
				AbstractMap indexMap = this.indexMap;
				String[] split = node.text.split("#");
				indexMap.put(split[split.length - 1], Integer.valueOf(size));
				++size;
			}

		}
	}

	public final MediaClip getClipById(String id) {
		MediaOverlayNode node = null;
		synchronized (LOCK) {
			Integer index = indexMap.get(id);
			if (index != null) {
				node = getNode(index);
			}
		}
		// getClip runs outside the lock and parses the audio string the first time it is called.
		return node != null ? node.getClip() : null;
	}

	public final boolean containsId(String id) {
		synchronized (LOCK) {
			return indexMap.containsKey(id);
		}
	}

	public final MediaOverlayNode getNode(int index) {
		synchronized (LOCK) {
			return mediaOverlayNodes.get(index);
		}
	}

	/**
	 * Matches the part after the last '/' as a substring of each node's text. It returns the audio
	 * before '#' for the first matching node whose audio contains '#', skips matches without '#',
	 * and returns null if none qualifies.
	 */
	public final String findAudioFile(String file) {
		String id = file;
		if (file.contains("/")) {
			id = file.substring(file.lastIndexOf("/") + 1);
		}
		synchronized (LOCK) {
			Iterator iterator = mediaOverlayNodes.iterator();
			MediaOverlayNode node;
			String audio;
			do {
				if (!iterator.hasNext()) {
					audio = null;
					break;
				}
				node = (MediaOverlayNode)iterator.next();
				if (node.audio != null && node.text.contains(id)) {
					audio = node.audio;
					if (audio.contains("#")) {
						audio = audio.split("#")[0];
						break;
					}
				}
			} while (true);
			return audio;
		}
	}

	public final String getTextAt(long time) {
		synchronized (LOCK) {
			// On an empty list findIndexAt returns 0, so get throws here.
			MediaOverlayNode node = mediaOverlayNodes.get(findIndexAt(time));
			String[] parts = node.text.split("#");
			return parts[parts.length - 1];
		}
	}

	// Binary search for the node whose clip contains the given time; falls back to the last probed index.
	public final int findIndexAt(long time) {
		synchronized (LOCK) {
			// Negative times are clamped to 0.
			time = Math.max(0L, time);
			int low = 0;
			int mid = 0;
			for (int high = mediaOverlayNodes.size() - 1; low <= high; ) {
				// Shifting the sum with >>> keeps mid non-negative even if low + high overflows
				// int.
				mid = low + high >>> 1;
				MediaClip clip = mediaOverlayNodes.get(mid).getClip();
				long start = clip.start;
				if (time >= start && time < clip.end) {
					return mid;
				} else if (time < start) {
					high = mid - 1;
				} else {
					low = mid + 1;
				}
			}

			// When no clip contains time, this returns the last probed mid. For example, with
			// clips [0,1000) and [2000,3000) and time 1500, mid goes 0 then 1, and the result is
			// 1.
			return Math.max(0, Math.min(mid, mediaOverlayNodes.size() - 1));
		}
	}

	public final MediaOverlayNode getNextNode(long currentOffset) {
		synchronized (LOCK) {
			int index = findIndexAt(currentOffset);
			// Null when the found node is the last one.
			if (index < mediaOverlayNodes.size() - 1) {
				return getNode(index + 1);
			}
		}
		return null;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("MediaOverlays{");
		sb.append(", mediaOverlayNodes=");
		sb.append(mediaOverlayNodes);
		sb.append('}');
		return sb.toString();
	}
}
