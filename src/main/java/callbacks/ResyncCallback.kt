/*
 * Failure action of a validation resync (HomeViewModel.requestValidation) that a screen starts
 * after the user already saved: the voice step's script title and the script's phrase
 * activations. The edit is kept either way, so a failed resync is only logged.
 */
package callbacks

import timber.log.Timber

class ResyncCallback(private val kind: Int) : Runnable {

    override fun run() {
        Timber.w("Validation resync failed (%d)", kind)
    }
}
