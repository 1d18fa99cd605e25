/*
 * Ignores the Integer it receives, including null, and on each call asks the ChapterFragment to
 * refresh its content.
 */
package app.playback;

import app.util.ValueConsumer;

public final class ResultConsumer implements ValueConsumer<Integer> {

    public final ChapterFragment player;

    public ResultConsumer(ChapterFragment player) {
        this.player = player;
    }

    @Override
    public void accept(Integer integer) {
        player.refreshContent();
    }
}
