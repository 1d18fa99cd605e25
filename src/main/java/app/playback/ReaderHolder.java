/*
 * Holds a fragment and its selection reader so listeners and runnables can reach both through one
 * final reference.
 */
package app.playback;

import app.selection.SelectionReader;

/**
 * Pairs a ChapterFragment with its SelectionReader.
 */
public final class ReaderHolder {

    public final ChapterFragment player;
    public final SelectionReader reader;

    public ReaderHolder(ChapterFragment player, SelectionReader reader) {
        this.player = player;
        this.reader = reader;
    }
}
