/*
 * Passes every base context through resetFontScale before the activity attaches it, so each
 * subclass starts from that adjusted context.
 */
package app.common.screen

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import common.resetFontScale

/**
 * Base activity that wraps its base context before attaching it.
 */
abstract class LocaleActivity : AppCompatActivity() {
    /**
     * Wraps the incoming [newBase] context with [resetFontScale] before the base implementation processes it.
     */
    final override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase.resetFontScale())
    }
}
