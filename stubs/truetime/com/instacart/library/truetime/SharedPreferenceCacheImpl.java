// Stand-in for com.instacart.library.truetime.SharedPreferenceCacheImpl of truetime-android (not
// served): the cache of the last SNTP answer, kept in the library's own SharedPreferences file.
package com.instacart.library.truetime;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceCacheImpl {
    private final SharedPreferences preferences;

    public SharedPreferenceCacheImpl(Context context) {
        preferences = context.getSharedPreferences("com.instacart.library.truetime.shared_preferences", Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }
}
