/*
 * Guard status held as a status string and a message. The string is converted to EStatusCode when
 * read and written from one when set.
 */
package org.cyberix.android.iotapi.entity.house;

import java.io.Serializable;

import util.LazyUtils;

public class GuardStatus implements Serializable {

    private String status;
    private String message;

    public final String getMessage() {
        String str = this.message;
        return str != null ? str : "";
    }

    public final EStatusCode getStatusCode() {
        // Parses through LazyUtils.parseOrDefault, passing DEF as the default.
        return (EStatusCode) LazyUtils.parseOrDefault(EStatusCode.class, new EStatusCodeFunction(), this.status, EStatusCode.DEF);
    }

    public final void setMessage(String str) {
        this.message = str;
    }

    public final void setStatusCode(EStatusCode statusCode) {
        // Stores the constant's text, so ALARM is stored as "ALARM". A null argument throws
        // NullPointerException.
        this.status = statusCode.toString();
    }

}
