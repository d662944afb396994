/*
 * Validation result carrying both a warnings list and an errors list. Equality and hashCode depend
 * on both lists' contents. Because the constructor stores the given lists themselves, later
 * changes to them change equality and hash too.
 */
package app.form.state;

import java.util.ArrayList;

public final class MixedValidationResult extends ValidationResult {

    public final ArrayList warnings;
    public final ArrayList errors;

    public MixedValidationResult(ArrayList warnings, ArrayList errors) {
        this.warnings = warnings;
        this.errors = errors;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof MixedValidationResult) {
                MixedValidationResult mixed = (MixedValidationResult)other;
                if (this.warnings.equals(mixed.warnings) && this.errors.equals(mixed.errors)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // For example, a warnings hash of 2 and an errors hash of 5 give 2*31+5 = 67, while
        // swapping the two lists gives 5*31+2 = 157.
        return (this.warnings.hashCode()) * 31 + (this.errors.hashCode());
    }

    @Override
    public String toString() {
        return "Mixed(warnings=" + this.warnings + ", errors=" + this.errors + ")";
    }
}
