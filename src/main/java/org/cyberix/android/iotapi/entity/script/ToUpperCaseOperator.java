/*
 * String function that upper-cases its argument, usable wherever a UnaryOperator<String> is
 * expected, such as List.replaceAll.
 */
package org.cyberix.android.iotapi.entity.script;

import java.util.function.UnaryOperator;

/**
 * Приводит строку к верхнему регистру.
 */
public final class ToUpperCaseOperator implements UnaryOperator<String> {
    /**
     * {@inheritDoc}
     */
    @Override
    public String apply(final String s) {
        // Uses the default locale's case rules and throws NullPointerException for null input.
        return s.toUpperCase();
    }
}
