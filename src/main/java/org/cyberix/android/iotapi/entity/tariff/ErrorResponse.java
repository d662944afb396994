/*
 * An Exception subclass that carries a server error's title and message. Both getters turn null
 * into an empty string.
 */
package org.cyberix.android.iotapi.entity.tariff;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ErrorResponse extends Exception {

    @Nullable
    private String title;
    @Nullable
    private String message;

    @NonNull
    public final String getErrorMessage() {
        return message != null ? message : "";
    }

    @NonNull
    public final String getTitle() {
        return title != null ? title : "";
    }

    /**
     * True only when both parts are non-empty, so a title with a blank message gives false.
     */
    public final boolean hasTitleAndMessage() {
        return !getTitle().isEmpty() && !getErrorMessage().isEmpty();
    }

    @Override
    public final String toString() {
        return "ErrorResponsewith " +
                "title='" + getTitle() + '\'' +
                ", and message='" + getErrorMessage() + '\'';
    }
}
