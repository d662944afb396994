/*
 * Adds getArity to kotlin.Function; a_2 answers it with its stored arity.
 */
package kotlin.jvm.internal;

public interface i
extends kotlin.Function {
    public int getArity();
}
