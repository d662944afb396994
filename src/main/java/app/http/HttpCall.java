/*
 * Declares the steps of one HTTP exchange over a transport: sending request headers and body,
 * flushing, finishing, reading response headers and body, getting the content length, and
 * cancelling.
 */
package app.http;

import app.util.PreferencesHolder;
import app.util.PropertyAdapter;
import app.util.ResponseStatus;

import http.SslSessionHolder;

import okio.segmented.a0_2;
import okio.segmented.c0_2;

public interface HttpCall {
    void cancel();

    void finishRequest();

    void flushRequest();

    long getContentLength(ResponseStatus responseStatus);

    void sendRequestHeaders(PreferencesHolder preferencesHolder);

    SslSessionHolder createRequestBody();

    c0_2 execute(ResponseStatus responseStatus);

    PropertyAdapter readResponseHeaders(boolean flag);

    a0_2 openResponseBody(PreferencesHolder preferencesHolder, long length);
}
