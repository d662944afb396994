/*
 * The message shown for a failed HTTP response: the server's error body when it has one, else the
 * HTTP status message.
 */
package errors

import retrofit2.Response

object ResponseErrors {
    fun messageOf(response: Response<*>): String {
        val body = response.errorBody()?.string()
        return if (!body.isNullOrBlank()) body else response.message()
    }
}
