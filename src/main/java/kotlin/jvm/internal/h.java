/*
 * Interface with a single method, a(), returning a jg.a_2 value.
 */
package kotlin.jvm.internal;

public interface h {
    kotlin.Function a();
}
