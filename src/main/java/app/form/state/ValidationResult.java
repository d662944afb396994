/*
 * Base of the validation outcomes, with getMessage choosing one message by subtype.
 * ValidationError reads its errors and WarningValidationResult its warnings. MixedValidationResult
 * reads its errors and falls back to its warnings when firstOrNull yields null. Each list goes through
 * firstOrNull, and a non-null element's getMessage becomes the result. Any other subtype gets null.
 */
package app.form.state;

import kotlin.collections.CollectionsKt;

import org.cyberix.android.iotapi.entity.device.ValidationWarning;

public abstract class ValidationResult {
    public final String getMessage() {

        ValidationResult result = this;
        Object message = null;
        if (result instanceof ValidationError) {
            ValidationError error = (ValidationError)result;
            ValidationWarning firstError = (ValidationWarning) CollectionsKt.firstOrNull(error.errors);
            message = firstError != null ? firstError.getMessage() : null;
        } else if (this instanceof WarningValidationResult) {
            WarningValidationResult warning = (WarningValidationResult)result;
            ValidationWarning firstWarning = (ValidationWarning) CollectionsKt.firstOrNull(warning.warnings);
            message = firstWarning != null ? firstWarning.getMessage() : null;
        } else if (this instanceof MixedValidationResult) {
            // Errors take precedence over warnings
            MixedValidationResult mixedValidationResult = (MixedValidationResult)result;
            ValidationWarning warning = (ValidationWarning) CollectionsKt.firstOrNull(mixedValidationResult.errors);
            if (warning != null) {
                return warning.getMessage();
            }

            ValidationWarning firstWarning = (ValidationWarning) CollectionsKt.firstOrNull(mixedValidationResult.warnings);
            message = firstWarning != null ? firstWarning.getMessage() : null;
        }

        // The cast accepts null, so subtypes outside the three branches return null rather than
        // throwing.
        return (String)message;
    }
}
