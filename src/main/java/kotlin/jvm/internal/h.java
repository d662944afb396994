/*
 * Interface with a single method, a(), returning a kotlin.Function value.
 */
package kotlin.jvm.internal;

public interface h {
    kotlin.Function a();
}
