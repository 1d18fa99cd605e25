/*
 * Receives SoundPool load-complete events with the pool, the loaded sample id and the load status.
 */
package app.sound2;

import android.media.SoundPool;

import java.util.LinkedHashMap;

public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        LinkedHashMap cache = SoundPoolHolder.cache;
    }
}
