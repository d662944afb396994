/*
 * Adds getArity to jg.a_2; a_2 answers it with its stored arity.
 */
package kotlin.jvm.internal;

public interface i
extends kotlin.Function {
    public int getArity();
}
