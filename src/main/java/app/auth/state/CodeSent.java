/*
 * Immutable CodeRequestState that carries one withMerge flag. Two instances are equal when their
 * flags match, hash as Boolean.hashCode (1231 for true, 1237 for false), and print as
 * CodeSent(withMerge=true).
 */
package app.auth.state;

public final class CodeSent implements CodeRequestState {

    public final boolean withMerge;

    public CodeSent(boolean withMerge) {
        this.withMerge = withMerge;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof CodeSent) && this.withMerge == ((CodeSent) obj).withMerge;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.withMerge);
    }

    @Override
    public final String toString() {
        return "CodeSent(withMerge=" + this.withMerge + ")";
    }
}
