/*
 * Keeps a validation type and a message; the type is stored as its constant name and parsed back
 * when read.
 */
package org.cyberix.android.iotapi.entity.device;

import java.io.Serializable;

import org.cyberix.android.app.smart_home.ui.activity.ActivityUtils;

/**
 * Предупреждение с указанным текстом от сервера
 *
 */
public class ValidationWarning implements Serializable {

    /**
     * Тип ошибки
     */
    private String type;

    /**
     * Текст ошибки
     */
    private String message;

    /**
     * @param type    - тип ошибки
     * @param message - текст ошибки от сервера
     */
    public ValidationWarning(final ValidationErrorType type,
                             final String message) {
        // Storing the name rather than the enum keeps a null type as null, and getType then
        // returns null without parsing.
        if (type == null) {
            this.type = null;
        } else {
            this.type = type.name();
        }
        this.message = message;
    }

    /**
     * @return Текст ошибки, предоставленный сервером
     */
    public final String getMessage() {
        return (String) ActivityUtils.orEmptyString(message);
    }

    /**
     * @return Тип ошибки {@link ValidationErrorType}
     */
    public final ValidationErrorType getType() {
        // fromString reverses name(): INVALID_FORMAT is stored as "INVALID_FORMAT" and parses back
        // to the same constant.
        return type == null ? null
                : ValidationErrorType.fromString(type);
    }
}
