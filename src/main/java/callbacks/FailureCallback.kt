/*
 * Called when a camera request fails; the success side is app.home2.SuccessCallback.
 */
package callbacks

fun interface FailureCallback {
    fun onFailure()
}
