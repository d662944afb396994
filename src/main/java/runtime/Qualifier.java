/*
 * Empty annotation type that ComponentKey.of uses as its default qualifier.
 */
package runtime;

public @interface Qualifier {
}
