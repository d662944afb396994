/*
 * Callable that also exposes function modifiers: external, infix, inline, operator and suspend.
 */
package app.reflect;

import app.common.exception.Deferred;

public interface KFunction extends KCallable, Deferred {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    boolean isSuspend();
}
