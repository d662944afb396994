/*
 * Error response with a message and a list of Error entries, each holding only an error code.
 */
package org.cyberix.android.iotapi.entity.house;

import java.util.List;

/**
 * Сообщение об ошибке.
 */
public class ErrorMessage {

    public String message;
    private List<Error> errors;

    public static class Error {

        String errorCode;
    }
}
