/*
 * Forwards one fixed float to each PlayerProxy it receives, through setValue.
 */
package app.callbacks;

import util.Consumer;

public final class FloatConsumer implements Consumer {

    public final float value;
	
    @Override
    public final void accept(Object x) {
        ((PlayerProxy) x).setValue(value);
    }

    public FloatConsumer(final float f) {
        super();
        this.value = f;
    }
}
