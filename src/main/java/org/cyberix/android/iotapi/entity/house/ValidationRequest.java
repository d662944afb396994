/*
 * Pairs a text to check with the ValidationType saying which kind of title or phrase it is.
 */
package org.cyberix.android.iotapi.entity.house;

import java.io.Serializable;

public class ValidationRequest implements Serializable {

    public String text;
    public ValidationType type;

    public ValidationRequest(String text, ValidationType type) {
        this.text = text;
        this.type = type;
    }
}
