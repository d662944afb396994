/*
 * A UiMessage that carries only a string resource id. Equality and hash depend on resId alone, so
 * two instances with the same id are interchangeable as map keys or in diffing. toString wraps the
 * id between "Text(res=" and ")" through StringFormatter.
 */
package app.auth.password;

import strings.StringFormatter;

public final class TextResource implements UiMessage {
    public final int resId;

    public TextResource(int i) {
        this.resId = i;
    }

    public final boolean equals(Object obj) {
        // Identity is checked first. After that, only another TextResource with the same resId
        // counts as equal.
        if (this != obj) {
            if (obj instanceof TextResource) {
                if (this.resId == ((TextResource) obj).resId) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return Integer.hashCode(this.resId);
    }

    public final String toString() {
        return StringFormatter.format(this.resId, "Text(res=", ")");
    }
}
