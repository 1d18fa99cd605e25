/*
 * Checkbox listener that saves the Leitner auto-play setting and mirrors it as an analytics user
 * property.
 */
package app.listeners;

import android.widget.CompoundButton;

import app.routing.AnalyticsLogger;
import app.settings.AppSettings;
import app.settings.PreferenceKey;

public final class LeitnerAutoPlayListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        AppSettings settings = AppSettings.SettingsHolder.getInstance();
        // Only store and report the setting when it actually changes
        if (z != settings.getAutoPlay()) {
            PreferenceKey key = PreferenceKey.LEITNER_AUTO_PLAY;
            settings.putBoolean(key, z);
            // The property value is the string "true" or "false", under the same key name as the
            // stored preference.
            AnalyticsLogger.INSTANCE.setUserProperty(key.getKey(), String.valueOf(z));
        }
    }
}
