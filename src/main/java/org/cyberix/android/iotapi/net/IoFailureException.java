/*
 * Checked IOException carrying only the message text the caller supplies.
 */
package org.cyberix.android.iotapi.net;

import java.io.IOException;

public final class IoFailureException extends IOException {
    public IoFailureException(String s) {
        super(s);
    }
}
