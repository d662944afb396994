/*
 * Two-argument suspend lambda whose work depends on kind. Kind 0 receives a CachedSnapshot and
 * invalidates its house in SnapshotCache when the cache's TimeoutPolicy says it has expired. Kind
 * 1 passes target and a Long to the receiver's set method. invoke builds a fresh copy bound to its
 * first argument and runs its body at once.
 */
package app.cache;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

// 0: сбрасывает устаревший снимок дома; 1: записывает значение по ключу.
public final class SuspendAction extends SuspendLambda implements Function2<Object, Object, Object> {

    public Object receiver;

    public final int kind;

    public final Object target;

    public final Object argument;

    /**
     * kind selects the branch in create, invoke and invokeSuspend, and any value other than 0
     * takes the kind 1 path.
     */
    public SuspendAction(Object target, Object argument, Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> continuation) {
        switch (kind) {

            case 0: {
                // Each call gets a fresh instance holding its own receiver, leaving this object
                // unchanged.
                SuspendAction action = new SuspendAction((SnapshotCache) target, (String) argument, continuation, 0);
                action.receiver = value;
                return action;
            }
            default: {
                SuspendAction action = new SuspendAction((Preferences.Key) target, (Long) argument, continuation, 1);
                action.receiver = value;
                return action;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        Object argument = this.argument;
        Object target = this.target;
        switch (kind) {

            case 0: {
                SnapshotCache cache = (SnapshotCache) target;
                CachedSnapshot snapshot = (CachedSnapshot) this.receiver;
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                // throwOnFailure rethrows if the resume value carries a failure, so nothing below
                // runs after an error.
                ResultKt.throwOnFailure(obj);
                // A null snapshot means there is nothing to check, and the house is left as is.
                if (snapshot != null) {
                    TimeoutPolicy policy = (TimeoutPolicy) cache.freshness;
                    long ms = snapshot.getUpdatedAtMs();
                    Long timeoutMs = policy.timeoutMs;
                    // A null timeoutMs means entries never expire, so invalidation is skipped.
                    if (timeoutMs != null) {
                        long longValue = timeoutMs;
                        // Example: with timeoutMs 60000 and updatedAtMs 1000, a clock time of
                        // 61000 invalidates, because the difference of 60000 counts as equal, but
                        // 60999 does not.
                        if (((Number) policy.nowProvider.invoke()).longValue() - ms >= longValue) {
                            cache.invalidateHouse((String) argument);
                        }
                    }
                }
                return unit;
            }
            default: {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                // As in kind 0, a failed resume value is rethrown before the receiver is called.
                ResultKt.throwOnFailure(obj);
                ((MutablePreferences) this.receiver).set((Preferences.Key) target, (Long) argument);
                return unit;
            }
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (kind) {

            case 0: {
                SuspendAction action = (SuspendAction) create((CachedSnapshot) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                // The body runs synchronously here and whatever invokeSuspend returns is
                // discarded, so invoke always returns Unit.
                action.invokeSuspend(unit);
                return unit;
            }
            default: {
                SuspendAction action = (SuspendAction) create((MutablePreferences) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                action.invokeSuspend(unit);
                return unit;
            }
        }
    }
}
