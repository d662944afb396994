/*
 * Key under which every RootKey instance is equal to every other, with a constant hash and the
 * text _root_.
 */
package scopes;

public final class RootKey {
    @Override
    public final boolean equals(Object other) {
        return this == other || other instanceof RootKey;
    }

    @Override
    public final int hashCode() {
        return -1466499394;
    }

    @Override
    public final String toString() {
        return "_root_";
    }

}
