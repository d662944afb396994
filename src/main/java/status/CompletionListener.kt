/*
 * Hears whether a pair of requests both succeeded (CompositeCallback's two-argument apply): exactly
 * one of onSuccess or onError.
 */
package status

interface CompletionListener {
    fun onSuccess()

    fun onError()
}
