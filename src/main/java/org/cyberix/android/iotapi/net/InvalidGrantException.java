/*
 * Checked IOException whose message is invalid_grant: plus the code, e.g. invalid_grant: 401.
 */
package org.cyberix.android.iotapi.net;

import java.io.IOException;

public final class InvalidGrantException extends IOException {
    public InvalidGrantException(int code) {
        super("invalid_grant: " + code);
    }
}
