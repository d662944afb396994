/*
 * Holds the warnings and errors from a validation check. Both getters return a fresh empty list
 * when the field is null, so callers can iterate without null checks.
 */
package org.cyberix.android.iotapi.entity.house;

import java.util.ArrayList;
import java.util.List;

import org.cyberix.android.iotapi.entity.device.ValidationWarning;

public class ValidationResponse {

    private List<ValidationWarning> validationWarnings;
    private List<ValidationWarning> validationErrors;

    public List<ValidationWarning> getValidationErrors() {
        return validationErrors == null ? new ArrayList<>() : validationErrors;
    }

    public List<ValidationWarning> getValidationWarnings() {
        return validationWarnings == null ? new ArrayList<>() : validationWarnings;
    }
}
