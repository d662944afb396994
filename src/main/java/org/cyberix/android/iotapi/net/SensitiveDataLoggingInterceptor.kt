/*
 * Logs each HTTP exchange with masked URLs, the elapsed time and, when present, a redacted JSON
 * body, then returns the response to the caller. The request line is logged before the chain
 * proceeds; the status line, body and end marker are logged after it returns. Redaction drops
 * whole bodies that contain either token field, are not JSON, or have trailing content, and logs
 * them as an empty line. Otherwise, values under keys matching the sensitive-name pattern are
 * replaced throughout nested objects and arrays.
 */
package org.cyberix.android.iotapi.net

import timber.log.Timber

import java.io.StringReader
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.promisesBody
import okio.Buffer
import okio.GzipSource

class SensitiveDataLoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // A connection is known only when the chain carries an exchange; without one, the protocol
        // suffix is left off the request line.
        val connection = chain.connection()
        val requestLine = "--> " + request.method + ' ' + UrlMasker.maskUrl(request.url.toString())
        val protocol = if (connection != null) " " + connection.protocol() else ""
        val logger = Timber.Forest
        logger.d(requestLine + protocol)
        // The timing covers everything further down the chain, converted from nanoseconds to whole
        // milliseconds.
        val startNs = System.nanoTime()
        val response: Response = chain.proceed(request)
        val tookMs: Long = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)
        val responseBody = response.body
        val message = response.message
        if (responseBody != null) {
            val contentLength = responseBody.contentLength()
            logger.d(
                "<-- " + response.code + (if (message.isEmpty()) "" else " $message") + ' ' +
                    UrlMasker.maskUrl(response.request.url.toString()) + " (" + tookMs + "ms)"
            )
            // Only responses that promise a body have it read; the others log just the plain end
            // marker.
            if (response.promisesBody()) {
                val source = responseBody.source()
                source.request(Long.MAX_VALUE)
                val buffer = source.buffer
                // A content length of zero skips the body lines but still reports the byte count.
                if (contentLength != 0L
                ) {
                    logger.d("")
                    // When Content-Encoding is gzip, in any letter case, a clone of the buffer is
                    // unzipped and copied into a fresh buffer before redaction.
                    if ("gzip".equals(response.headers["Content-Encoding"], ignoreCase = true)) {
                        GzipSource(buffer.clone()).use { gzippedResponseBody ->
                            val buffer2 = Buffer()
                            buffer2.writeAll(gzippedResponseBody)
                            logger.d(redactBody(buffer2))
                        }
                    } else {
                        logger.d(redactBody(buffer))
                    }
                }
                logger.d("<-- END HTTP (" + buffer.size + "-byte body)")
                return response
            }
            logger.d("<-- END HTTP")
        }
        return response
    }

    companion object {
        /**
         * Needs a whole-key match, case-insensitive: any prefix, then one of the listed words,
         * then an optional s. So userPassword, api_tokens and PinCode match, but tokenId does not.
         */
        @JvmField
        val SENSITIVE_KEY_PATTERN: Pattern = Pattern.compile(
            ".*(?:password|passwd|token|secret|credential|authorization|pin_?code|login)s?",
            Pattern.CASE_INSENSITIVE
        )

        /** Возвращает JSON-тело со скрытыми чувствительными полями или пустую строку. */
        @JvmStatic
        fun redactBody(buffer: Buffer): String {
            val body: String = buffer.clone().readString(StandardCharsets.UTF_8)
            // A body containing access_token or refresh_token anywhere is dropped whole rather
            // than redacted, so the log shows an empty line.
            if (body.contains("access_token") || body.contains("refresh_token")) {
                return ""
            }
            val trimmed = body.trim { it <= ' ' }
            // Only text that starts with { or [ after trimming spaces and control characters is
            // parsed; anything else yields an empty string.
            if (trimmed.isEmpty() || (trimmed[0] != '{' && trimmed[0] != '[')
            ) {
                return ""
            }
            val parsed: JsonElement?
            val nextToken: JsonToken?
            try {
                val reader = JsonReader(StringReader(trimmed))
                parsed = JsonParser.parseReader(reader)
                nextToken = reader.peek()
            } catch (ignored: Exception) {
                return ""
            }
            // Trailing data after the first value, a null result, or any element other than the
            // two container kinds handled by redactJson all give an empty string.
            if (nextToken != JsonToken.END_DOCUMENT || parsed == null
                || (parsed !is JsonObject && parsed !is JsonArray)
            ) {
                return ""
            }
            redactJson(parsed)
            return parsed.toString()
        }

        @JvmStatic
        fun redactJson(element: JsonElement) {
            // Recurses through arrays element by element and through objects key by key. A
            // matching key's value is replaced whole, so nothing beneath it is visited.
            if (element is JsonArray) {
                val elements = element.asJsonArray
                val size = elements.size()
                for (i in 0 until size) {
                    redactJson(elements[i])
                }
            } else if (element is JsonObject) {
                val o = element.asJsonObject
                // The keys are snapshotted into a list before the loop, so iteration runs over a
                // fixed list while values are being replaced.
                val keys: MutableList<String?> = ArrayList<String?>(
                    o.keySet()
                )
                for (k in keys) {
                    if (SENSITIVE_KEY_PATTERN.matcher(k).matches()
                    ) {
                        // The replacement is a fixed placeholder string, so the key stays visible
                        // in the log while its value does not.
                        o.add(k, JsonPrimitive("<\u0441\u043a\u0440\u044b\u0442\u043e>"))
                    } else {
                        redactJson(o.get(k)!!)
                    }
                }
            }
        }
    }
}
