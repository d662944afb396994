/*
 * Observes the result of a single command and reduces it to one of two callbacks. A response with
 * an unsuccessful status, or a stream error, calls onFailure; a successful status calls onSuccess.
 * Kind 0 is the profile deletion and every other kind is a zone or guard command, but the two
 * branches differ only in their log text.
 */
package app.home2

import logging.Logger3
import retrofit2.Response
import app.rx.observers.AbstractDisposableObserver

class ProfileCommandCallback(
    private val kind: Int,
    private val onFailure: () -> Unit,
    private val onSuccess: () -> Unit
) : AbstractDisposableObserver() {

    override fun onNext(value: Any) {
        when (kind) {
            0 -> {
                val response = value as Response<*>
                val status = response.raw()

                // Only the status decides the outcome; the response body is never read.
                if (!status.isSuccessful) {
                    Logger3.instance.warn(
                        "deleteProfile rejected, code=%s",
                        *arrayOf<Any>(status.code)
                    )
                    onFailure()
                } else {
                    Logger3.instance.debug("profile was deleted")
                    onSuccess()
                }
            }

            else -> {
                val response = value as Response<*>
                val status = response.raw()

                if (!status.isSuccessful) {
                    Logger3.instance.warn(
                        "zone command rejected, code=%s",
                        *arrayOf<Any>(status.code)
                    )
                    onFailure()
                } else {
                    Logger3.instance.info("zone command ok")
                    onSuccess()
                }
            }
        }

    }

    /**
     * Errors are logged and then reported through onFailure, so callers handle rejected and failed
     * requests the same way.
     */
    override fun onError(error: Throwable) {
        when (kind) {
            0 -> {
                Logger3.instance.error(
                    error,
                    "deleteProfile onError"
                )
                onFailure()
            }

            else -> {
                Logger3.instance.error(
                    error,
                    "setGuardMode onError"
                )
                onFailure()
            }
        }


    }

    override fun onComplete() {

        // The when has no branches, so completion does nothing for any kind.
        when (kind) {
        }
    }
}
