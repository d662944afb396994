/*
 * Combines three values into one result, as a zip of three streams does.
 */
package app.callbacks2;

public interface Combiner3<A, B, C, R> {
    R combine(A first, B second, C third);
}
