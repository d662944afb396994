/*
 * Checks that ProfileCommandCallback, subscribed as an Observer, calls its second lambda only for
 * a successful Retrofit Response. It calls its first lambda for an error response such as 403 and
 * for a stream error.
 */
package app.home2

import io.reactivex.Observable
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Response

class ProfileCommandCallbackTest {

    @Test
    fun onlyASuccessfulStatusReachesOnSuccessWhileRefusalsAndErrorsFail() {
        val calls = mutableListOf<String>()
        // A new callback is built for each subscription, and the shared list records the order in
        // which the lambdas fire.
        fun callback() = ProfileCommandCallback(0, { calls += "failure" }, { calls += "success" })

        Observable.just<Any>(Response.success("deleted")).subscribe(callback())
        Observable.just<Any>(Response.error<String>(403, "".toResponseBody(null))).subscribe(callback())
        Observable.error<Any>(IllegalStateException("offline")).subscribe(callback())

        assertEquals(listOf("success", "failure", "failure"), calls)
    }
}
