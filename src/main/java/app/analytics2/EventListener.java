package app.analytics2;

import android.os.Bundle;

/**
 * Receives a logged event: its parameters and its name.
 */
public interface EventListener {
    void onEvent(Bundle bundle, String str);
}
