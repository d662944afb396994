/*
 * An Error with either a custom message or a fixed not-implemented message; the int argument is
 * ignored.
 */
package jg;

public final class g_2 extends Error {

    public g_2(String message) {
        super(message);
    }

    public g_2(int i) {
        super("An operation is not implemented.");
    }
}
