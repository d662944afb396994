/*
 * Counts retry attempts and hands out exponentially growing delays until either the attempt limit
 * or the total delay budget is reached. apply plugs it into an Observable retry chain by mapping
 * each error through a kind-0 RetryWithDelayFunction, which calls nextDelay. The counters are
 * atomic and never reset, so one instance covers one retry sequence.
 */
package org.cyberix.android.iotapi.net;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Класс {@code RetryBackoffPolicy} реализует политику ожидания перед повторной
 * попыткой выполнения операции с использованием экспоненциального backoff.
 * <p>
 * Задержка между попытками рассчитывается по формуле:
 * {@code delay = min(base * 2^(attempt-1), cap)}, где:
 * <ul>
 *     <li>{@code attempt} — номер текущей попытки (начиная с 1);</li>
 *     <li>{@code base} — начальное значение задержки в миллисекундах (по умолчанию 200);</li>
 *     <li>{@code cap} — максимальное значение задержки для одной попытки (3000 мс).</li>
 * </ul>
 * </p>
 * Дополнительно учитывается общая сумма задержек, чтобы не превышать {@code TOTAL_BUDGET_MS}.
 * <p>
 * Используется как функция обработки ошибок при повторе запроса.
 * </p>
 */
public final class RetryBackoffPolicy implements Function {
    public final int maxAttempts;
    public final int baseDelayMs;
    private static final long TOTAL_BUDGET_MS = 8_000; // общий бюджет задержек

    public final AtomicInteger attemptCount = new AtomicInteger(); // сколько попыток выполнено
    public final AtomicLong totalDelayMs = new AtomicLong(); // суммарная задержка между попытками

    public RetryBackoffPolicy() {
        this(5, 200); // базовое число попыток
    }

    public RetryBackoffPolicy(int maxAttempts) {
        this(maxAttempts, 200); // стартовый интервал 200 мс
    }

    public RetryBackoffPolicy(int maxAttempts, int baseDelayMs) {
        this.maxAttempts = maxAttempts;
        this.baseDelayMs = baseDelayMs;
    }

    /**
     * Вычисляет время задержки до следующей попытки.
     *
     * @return положительное число мс — нужно подождать,
     *         либо {@code -1}, если попытки завершились.
     */
    public long nextDelay() {
        // The counter is incremented before the limit check, so with maxAttempts 5 only calls 1 to
        // 4 return a delay and the fifth returns -1.
        int attempt = attemptCount.incrementAndGet(); // считаем вызов попытки
        if (attempt >= maxAttempts) {
            return -1; // достигнут максимум попыток
        }

        // exponential backoff c ограничением
        int shift = Math.min(Math.max(attempt - 1, 0), 20);
        // With base 200, attempts 1 to 4 give 200, 400, 800 and 1600 ms; a fifth would be 3200,
        // capped to 3000.
        long exp = Math.min((long) baseDelayMs << shift, 3000L);

        // если после очередной задержки превысим бюджет — больше не пробуем
        if (totalDelayMs.addAndGet(exp) > TOTAL_BUDGET_MS) {
            return -1;
        }

        return exp;
    }

    /**
     * Stopping depends only on nextDelay returning -1, which turns the error back into a failure.
     */
    @Override
    public Object apply(Object objectObservable) {
        // каждая ошибка превращается в задержку либо в исходную ошибку
        return ((Observable) objectObservable).flatMap(
                new RetryWithDelayFunction(this, 0),
                Integer.MAX_VALUE
        );
    }
}
