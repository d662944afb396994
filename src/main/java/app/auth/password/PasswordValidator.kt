/*
 * Checks a password and its confirmation from two input fields, shows the first failure as field
 * errors, focuses the field to correct and returns whether the pair is acceptable. The failure is
 * first found as a PinValidationError and then turned into UI changes, so the order of the checks
 * decides which single error is shown.
 */
package app.auth.password

import android.content.Context
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixEditTextInput

/**
 * Utility for password validation with error display.
 */
object PasswordValidator {
    /**
     * A password meets the alphabet rule only if it has at least one Latin letter and no Cyrillic
     * letter, including Ё and ё. For example, 12345678 fails, and so does a password that mixes
     * Latin and Cyrillic letters.
     */
    val latinPattern = Regex(".*[a-zA-Z]+.*")
    val cyrillicPattern = Regex(".*[Ёё\u0410-\u044F]+.*")

    /**
     * Validates two password inputs for matching, minimum length, and Latin alphabet.
     *
     * @param context Context for resolving error strings
     * @param firstPasswordEdit First password input field
     * @param secondPasswordEdit Second password input field (confirmation)
     * @return true if validation passes, false otherwise
     */
    @JvmStatic
    fun validatePasswords(
        context: Context,
        firstPasswordEdit: CyberixEditTextInput,
        secondPasswordEdit: CyberixEditTextInput,
    ): Boolean {
        // Clearing both fields first stops an error from an earlier attempt from lingering after
        // it has been corrected.
        firstPasswordEdit.setError(null)
        secondPasswordEdit.setError(null)

        val password1 = firstPasswordEdit.getText()
        val password2 = secondPasswordEdit.getText()

        val error = when {
            password1.isEmpty() && password2.isEmpty() -> PinValidationError.EMPTY_BOTH
            password1.isEmpty() -> PinValidationError.EMPTY_FIRST
            password2.isEmpty() -> PinValidationError.EMPTY_SECOND
            // Length is measured on the first password only and is checked before equality, so abc
            // against abd reports TOO_SHORT rather than MISMATCH. A pair that passes both checks
            // is equal, so the second password is long enough too.
            password1.length < 8 -> PinValidationError.TOO_SHORT
            password1 != password2 -> PinValidationError.MISMATCH
            !latinPattern.matches(password1) || cyrillicPattern.matches(password1) ->
                PinValidationError.INVALID_ALPHABET

            else -> null
        }

        return when (error) {
            PinValidationError.EMPTY_BOTH -> {
                firstPasswordEdit.setError("")
                secondPasswordEdit.setError(
                    context.getString(R.string.fill_text_fields)
                )
                firstPasswordEdit.requestFocus()
                false
            }

            PinValidationError.EMPTY_FIRST -> {
                firstPasswordEdit.setError(
                    context.getString(R.string.fill_text_field)
                )
                firstPasswordEdit.requestFocus()
                false
            }

            PinValidationError.EMPTY_SECOND -> {
                secondPasswordEdit.setError(
                    context.getString(R.string.fill_text_field)
                )
                secondPasswordEdit.requestFocus()
                false
            }

            PinValidationError.MISMATCH -> {
                firstPasswordEdit.setError("")
                secondPasswordEdit.setError(
                    context.getString(R.string.passwords_mismatch)
                )
                secondPasswordEdit.requestFocus()
                false
            }

            PinValidationError.TOO_SHORT -> {
                firstPasswordEdit
                    .setError(context.getString(R.string.error_invalid_password))
                secondPasswordEdit.setError("")
                firstPasswordEdit.requestFocus()
                false
            }

            PinValidationError.INVALID_ALPHABET -> {
                firstPasswordEdit
                    .setError(context.getString(R.string.error_invalid_password2))
                secondPasswordEdit.setError("")
                firstPasswordEdit.requestFocus()
                false
            }

            // Only a pair that is non-empty, at least eight characters long, equal, and has a
            // Latin letter but no Cyrillic letter reaches true.
            null -> true
        }
    }
}
