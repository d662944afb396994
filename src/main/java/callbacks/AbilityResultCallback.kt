/*
 * The success and failure actions of one camera ability change, as the view model reports them
 * (built by c_2.E(onSuccess, onFailure)).
 */
package callbacks

import app.home2.SuccessCallback

class AbilityResultCallback(
    private val success: () -> Any?,
    private val failure: () -> Any?,
) : SuccessCallback, FailureCallback {

    override fun onSuccess() {
        success()
    }

    override fun onFailure() {
        failure()
    }
}
