/*
 * Opens the app-private shared preferences file named wifi_prefs once, at construction.
 */
package app.audio;

import android.content.Context;
import android.content.SharedPreferences;

public final class WifiPrefs {

    public final SharedPreferences prefs;

    public WifiPrefs(Context context) {
        this.prefs = context.getSharedPreferences("wifi_prefs", Context.MODE_PRIVATE);
    }
}
