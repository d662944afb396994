/*
 * Shared marker symbols and an empty continuation array, kept as constants so callers can compare
 * them by identity.
 */
package flow;

import coroutine.Continuation;
import symbols.Symbol;

public abstract class Symbols {

    public static final Symbol NULL = new Symbol("NULL");

    public static final Symbol UNINITIALIZED = new Symbol("UNINITIALIZED");

    public static final Continuation[] EMPTY_ARRAY = new Continuation[0];
}
