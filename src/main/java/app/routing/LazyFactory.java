/*
 * Acts as a no-argument function whose result is chosen by the index fixed at construction. Index
 * 0 gives a ScopeCanceller over CursorColumns, 1 gives Unit, and 2 gives a CompletionMode
 * serializer. Any other index, negatives included, builds a SoundPool limited to five streams.
 * Each invoke builds its value again.
 */
package app.routing;

import android.content.Context;
import android.media.SoundPool;

import app.challenge.CompletionMode;
import kotlin.Unit;
import cursor.CursorColumns;
import kotlin.jvm.functions.Function0;
import ir.caldenix.app.ProjApp;
import scope.ScopeCanceller;

public final class LazyFactory implements Function0 {

    public final int index;

    public LazyFactory(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        Object obj;
        switch (index) {
            case 0:
                Context context = ProjApp.applicationContext;
                obj = ScopeCanceller.of(CursorColumns.get());
                break;

            case 1:
                obj = Unit.INSTANCE;
                break;

            case 2:
                obj = CompletionMode.createSerializer();
                break;

            default:
                obj = new SoundPool.Builder().setMaxStreams(5).build();
        }
        return obj;
    }
}
