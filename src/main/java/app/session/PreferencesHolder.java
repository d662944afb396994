/*
 * Holds one SharedPreferences reference, set at construction and never reassigned.
 */
package app.session;

import android.content.SharedPreferences;

public final class PreferencesHolder {
    public final SharedPreferences preferences;

    public PreferencesHolder(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
