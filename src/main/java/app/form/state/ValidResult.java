/*
 * Shared singleton for a result with nothing to report; getMessage returns null for it, because it
 * matches none of the subtype branches.
 */
package app.form.state;

public final class ValidResult extends ValidationResult {

    public static final ValidResult INSTANCE = new ValidResult();
}
