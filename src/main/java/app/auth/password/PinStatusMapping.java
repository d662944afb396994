/*
 * Builds, once at class load, a table from PinValidationError ordinal to case numbers 1 to 6 in
 * declaration order, for switch statements on that enum.
 */
package app.auth.password;

// Maps PinValidationError ordinals to switch case indices.
public abstract class PinStatusMapping {
    public static final int[] $SwitchMap$app$auth$password$PinValidationError;

    static {
        // The array has one slot per enum constant, and any slot left unassigned stays 0, which
        // matches no case.
        int[] ordinals = new int[PinValidationError.values().length];
        try {
            // Each assignment sits in its own try, so a missing constant (NoSuchFieldError) skips
            // only its own entry. For example, MISMATCH at ordinal 3 maps to 4.
            ordinals[PinValidationError.EMPTY_BOTH.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[PinValidationError.EMPTY_FIRST.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[PinValidationError.EMPTY_SECOND.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[PinValidationError.MISMATCH.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[PinValidationError.TOO_SHORT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[PinValidationError.INVALID_ALPHABET.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$app$auth$password$PinValidationError = ordinals;
    }
}
