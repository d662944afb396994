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

class SensitiveDataLoggingInterceptor : ai.e0_2 {
    override fun a(chain: fi.f_2): ai.s0_2 {
        val request = chain.e
        val exchange = chain.d
        // A connection is known only when the chain carries an exchange; without one, the protocol
        // suffix is left off the request line.
        val connection = if (exchange != null) exchange.e as ei.m_2 else null
        val requestLine = "--> " + (request.c as String) + ' ' + UrlMasker.maskUrl((request.b as ai.d0_2).i)
        val protocol = if (connection != null) " " + connection.f!! else ""
        val logger = Timber.Forest
        logger.d(requestLine + protocol)
        // The timing covers everything further down the chain, converted from nanoseconds to whole
        // milliseconds.
        val startNs = System.nanoTime()
        val response: ai.s0_2 = chain.b(request)
        val tookMs: Long = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)
        val responseBody = response.g
        val message = response.c
        if (responseBody != null) {
            val contentLength = responseBody.c()
            logger.d(
                "<-- " + response.d + (if (message.isEmpty()) "" else " $message") + ' ' +
                    UrlMasker.maskUrl((response.a.b as ai.d0_2).i) + " (" + tookMs + "ms)"
            )
            // Only responses for which fi.e_2.a returns true have their body read; the others log
            // just the plain end marker.
            if (fi.e_2.a(response)) {
                val source = responseBody.l()
                source.f(Long.MAX_VALUE)
                val buffer = source.d()
                // A content length of zero skips the body lines but still reports the byte count.
                if (contentLength != 0L
                ) {
                    logger.d("")
                    // When Content-Encoding is gzip, in any letter case, a clone of the buffer is
                    // wrapped by oi.p_2 and copied into a fresh buffer before redaction.
                    if ("gzip".equals(response.f.d("Content-Encoding"), ignoreCase = true)) {
                        oi.p_2(buffer.clone()).use { gzippedResponseBody ->
                            val buffer2 = oi.i()
                            buffer2.S(gzippedResponseBody)
                            logger.d(redactBody(buffer2))
                        }
                    } else {
                        logger.d(redactBody(buffer))
                    }
                }
                logger.d("<-- END HTTP (" + buffer.b + "-byte body)")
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
        fun redactBody(buffer: oi.i): String {
            val body: String = buffer.clone().P(StandardCharsets.UTF_8)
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
            val parsed: com.google.gson.p_2?
            val nextToken: zc.c_2?
            try {
                val reader = zc.b_2(StringReader(trimmed))
                parsed = br.f_2.Q(reader)
                nextToken = reader.Z()
            } catch (ignored: Exception) {
                return ""
            }
            // Trailing data after the first value, a null result, or any element other than the
            // two container kinds handled by redactJson all give an empty string.
            if (nextToken != zc.c_2.END_DOCUMENT || parsed == null
                || (parsed !is com.google.gson.s_2 && parsed !is com.google.gson.n_2)
            ) {
                return ""
            }
            redactJson(parsed)
            return parsed.toString()
        }

        @JvmStatic
        fun redactJson(element: com.google.gson.p_2) {
            // Recurses through arrays element by element and through objects key by key. A
            // matching key's value is replaced whole, so nothing beneath it is visited.
            if (element is com.google.gson.n_2) {
                val elements = element.g().a
                val size = elements.size
                for (i in 0 until size) {
                    redactJson(elements[i])
                }
            } else if (element is com.google.gson.s_2) {
                val o = element.i()
                // The keys are snapshotted into a list before the loop, so iteration runs over a
                // fixed list while values are being replaced.
                val keys: MutableList<String?> = ArrayList<String?>(
                    o.a.keys
                )
                for (k in keys) {
                    if (SENSITIVE_KEY_PATTERN.matcher(k).matches()
                    ) {
                        // The replacement is a fixed placeholder string, so the key stays visible
                        // in the log while its value does not.
                        o.m(k, com.google.gson.u_2("<\u0441\u043a\u0440\u044b\u0442\u043e>"))
                    } else {
                        redactJson(o.r(k)!!)
                    }
                }
            }
        }
    }
}
