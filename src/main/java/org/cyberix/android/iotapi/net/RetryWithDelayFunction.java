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

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.fuseable.ScalarCallable;
import io.reactivex.internal.operators.flowable.FlowableEmpty;
import io.reactivex.internal.operators.flowable.FlowableError;
import io.reactivex.internal.operators.flowable.FlowableFlatMap;
import io.reactivex.internal.operators.flowable.FlowableScalarXMap;
import io.reactivex.internal.operators.flowable.FlowableTimer;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Функция повтора с задержкой по {@link RetryBackoffPolicy}.
 * <p>
 * kind 0 — ошибка Observable, kind 1 — поток ошибок Flowable,
 * остальные — одна ошибка Flowable.
 */
public final class RetryWithDelayFunction implements Function {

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
                    Flowable errors = (Flowable) object;
                    // Created with kind 2, which falls into the default branch, so each single
                    // error in the stream is handled there.
                    RetryWithDelayFunction inner = new RetryWithDelayFunction(policy, 2);
                    int bufferSize = Flowable.bufferSize();
                    ObjectHelper.verifyPositive(bufferSize, "maxConcurrency");
                    ObjectHelper.verifyPositive(bufferSize, "bufferSize");
                    // When errors is a ScalarCallable, its call result is used directly: a null result
                    // returns an empty Flowable, otherwise a scalar flat map applies inner to that value.
                    if (errors instanceof ScalarCallable) {
                        Object value = ((ScalarCallable) errors).call();
                        return value == null ? FlowableEmpty.INSTANCE : FlowableScalarXMap.scalarXMap(value, inner);
                    }
                    return new FlowableFlatMap(errors, inner, false, bufferSize, bufferSize);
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
                        Timber.w("RetryWithDelay flowable give up after %d attempts", args);
                        ObjectHelper.requireNonNull(errorOne, "throwable is null");
                        return new FlowableError(Functions.justCallable(errorOne));
                    } else {
                        Object[] args = {attemptCount.get(), delayMs};
                        Timber.d("Flowable retry #%d after %d ms", args);
                        TimeUnit unit = TimeUnit.MILLISECONDS;
                        Scheduler scheduler = Schedulers.computation();
                        ObjectHelper.requireNonNull(unit, "unit is null");
                        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
                        // Math.max keeps the delay at zero or above before the timer is created on
                        // the computation scheduler.
                        return new FlowableTimer(Math.max(0L, delayMs), unit, scheduler);
                    }
                }
                case 0: {
                    Throwable error = (Throwable) object;
                    long delayMs = policy.nextDelay();
                    if (delayMs == -1L) {
                        Object[] args = {policy.attemptCount.get()};
                        Timber.w("RetryWithDelay give up after %s attempts", args);
                        return Observable.error(error);
                    } else {
                        // Unlike the Flowable branch, no retry log line is written before the
                        // delay.
                        return Observable.timer(delayMs, TimeUnit.MILLISECONDS);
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
