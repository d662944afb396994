/*
 * Pairs an optional expiry in milliseconds with a clock. A snapshot is stale once clock time minus
 * its update time reaches timeoutMs, and the null timeout in DEFAULT never expires.
 */
package app.cache;

import kotlin.jvm.functions.Function0;

/**
 * Политика просрочки.
 * Определяет, считается ли запись устаревшей.
 */
public final class TimeoutPolicy {
    /**
     * По умолчанию таймаут не задан.
     */
    public static final TimeoutPolicy DEFAULT = new TimeoutPolicy(null);
    public final Long timeoutMs;
    public final Function0 nowProvider;

    public TimeoutPolicy(Long timeoutMs) {
        CurrentTimeSource current = CurrentTimeSource.INSTANCE;
        this.timeoutMs = timeoutMs;
        this.nowProvider = current;
    }
}
