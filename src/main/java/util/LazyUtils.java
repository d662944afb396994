/*
 * Lookups of enum constants by their text, for values the server sends as strings.
 */
package util;

import java.util.function.Function;

public final class LazyUtils {

    private LazyUtils() {
    }

    /**
     * The constant of type whose name, as given by nameOf, equals value; fallback when there is
     * none or value is null.
     */
    public static <E extends Enum<E>> E findEnum(Class<E> type, Function<E, String> nameOf, String value, E fallback) {
        if (value == null) {
            return fallback;
        }
        for (E constant : type.getEnumConstants()) {
            if (value.equals(nameOf.apply(constant))) {
                return constant;
            }
        }
        return fallback;
    }

    /**
     * Untyped form of findEnum, for a raw Function.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object parseOrDefault(Class type, Function nameOf, String value, Object fallback) {
        return findEnum(type, nameOf, value, (Enum) fallback);
    }
}
