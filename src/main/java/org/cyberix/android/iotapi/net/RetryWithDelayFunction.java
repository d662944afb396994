/*
 * Maps each upstream error to either a delay or a final error for retry operators, and a shared
 * RetryBackoffPolicy makes the decision. The kind field selects the branch: 0 handles one
 * Observable error, 1 maps a Flowable error stream by wrapping each item with a kind-2 instance,
 * and any other value handles one Flowable error. Every branch uses the same policy's attempt
 * counter and delay budget, so one policy instance counts attempts across all of them.
 */
package org.cyberix.android.iotapi.net;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Функция повтора с задержкой по {@link RetryBackoffPolicy}.
 * <p>
 * kind 0 — ошибка Observable, kind 1 — поток ошибок Flowable,
 * остальные — одна ошибка Flowable.
 */
public final class RetryWithDelayFunction implements df.f_2 {

    public final int kind;
    public final RetryBackoffPolicy policy;

    public RetryWithDelayFunction(RetryBackoffPolicy policy, int kind) {
        this.kind = kind;
        this.policy = policy;
    }

    @Override
    public Object apply(Object object) {
        try {
            switch (kind) {
                case 1: {
                    // каждую ошибку потока превращаем в задержку или ошибку
                    ze.d_2 errors = (ze.d_2) object;
                    // Created with kind 2, which falls into the default branch, so each single
                    // error in the stream is handled there.
                    RetryWithDelayFunction inner = new RetryWithDelayFunction(policy, 2);
                    int bufferSize = ze.d_2.a;
                    ff.c_2.c(bufferSize, "maxConcurrency");
                    ff.c_2.c(bufferSize, "bufferSize");
                    // When errors is a gf.f_2, its call result is used directly: a null result
                    // returns kf.k_2.b, otherwise kf.j0 applies inner to that value.
                    if (errors instanceof gf.f_2) {
                        Object value = ((gf.f_2) errors).call();
                        return value == null ? kf.k_2.b : new kf.j0(value, inner);
                    }
                    return new kf.o_2(errors, inner, bufferSize, bufferSize);
                }
                // default comes before case 0 in the source, but kind 0 still reaches case 0;
                // every kind other than 0 and 1 lands here.
                default: {
                    Throwable errorOne = (Throwable) object;
                    AtomicInteger attemptCount = policy.attemptCount;
                    long delayMs = policy.nextDelay();
                    // -1 is the policy's give-up value, so the original error is returned and the
                    // retry ends with it.
                    if (delayMs == -1L) {
                        Object[] args = {attemptCount.get()};
                        hr.d_2.a.k("RetryWithDelay flowable give up after %d attempts", args);
                        ff.c_2.b(errorOne, "throwable is null");
                        ff.b_2 errorSupplier = new ff.b_2(errorOne);
                        return new kf.l_2(0, errorSupplier);
                    } else {
                        Object[] args = {attemptCount.get(), delayMs};
                        hr.d_2.a.a("Flowable retry #%d after %d ms", args);
                        TimeUnit unit = TimeUnit.MILLISECONDS;
                        ze.p_2 scheduler = wf.e_2.b;
                        ff.c_2.b(unit, "unit is null");
                        ff.c_2.b(scheduler, "scheduler is null");
                        // Math.max keeps the delay at zero or above before the timer is created on
                        // wf.e_2.b.
                        return new kf.p0_2(Math.max(0L, delayMs), scheduler);
                    }
                }
                case 0: {
                    Throwable error = (Throwable) object;
                    long delayMs = policy.nextDelay();
                    if (delayMs == -1L) {
                        Object[] args = {policy.attemptCount.get()};
                        hr.d_2.a.k("RetryWithDelay give up after %s attempts", args);
                        return ze.h.f(error);
                    } else {
                        // Unlike the Flowable branch, no retry log line is written before the
                        // delay.
                        return ze.h.o(delayMs);
                    }
                }
            }
        } catch (Throwable thrown) {
            // Any throwable, checked ones included, is rethrown unchanged through sneakyThrow
            // because apply declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // Пробрасывает проверяемые исключения без их объявления в сигнатуре.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable escape without a throws clause; the
        // RuntimeException return type exists only so callers can write throw.
        throw (T) thrown;
    }
}
