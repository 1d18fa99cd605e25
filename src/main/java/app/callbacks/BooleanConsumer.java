/*
 * Applies a fixed enabled flag to a PlayerProxy's player. checkThread runs before the player is
 * changed, so a call on the wrong thread is checked before any state moves.
 */
package app.callbacks;

import util.Consumer;

public final class BooleanConsumer implements Consumer {
	
	public final boolean enabled;

    @Override
    public final void accept(Object value) {
        PlayerProxy proxy = (PlayerProxy) value;
        boolean enabled = this.enabled;
        proxy.checkThread();
        proxy.player.setEnabled(enabled);
    }

    public BooleanConsumer(boolean enabled) {
        this.enabled = enabled;
    }

}
