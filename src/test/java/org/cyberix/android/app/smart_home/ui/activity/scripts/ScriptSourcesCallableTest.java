/*
 * Runs ScriptSourcesCallable over lists of Completable saves and checks how the Completable it
 * returns reports them. Every save runs even after one fails, and a single failure is reported as
 * that same exception. Two failures come as one CompositeException holding both in their original
 * order, while all-successful and empty lists complete.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;

import io.reactivex.Completable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.observers.TestObserver;

import org.junit.Test;

public class ScriptSourcesCallableTest {

    /**
     * Wraps the saves in a mutable list, casts what call() returns to a Completable, and
     * subscribes a TestObserver to read its outcome.
     */
    private static TestObserver<Void> run(Completable... saves) {
        ScriptSourcesCallable callable = new ScriptSourcesCallable(new ArrayList<>(Arrays.asList(saves)), 0);
        return ((Completable) callable.call()).test();
    }

    @Test
    public void everySaveRunsAndOneFailureIsReportedAlone() {
        IllegalStateException failure = new IllegalStateException("save failed");
        int[] ran = new int[1];
        // The failing save comes first; the counter shows that the second save still ran.
        TestObserver<Void> observer = run(Completable.error(failure), Completable.fromAction(() -> ran[0]++));
        assertEquals(1, ran[0]);
        // A single failure is reported as the same exception object, without a CompositeException
        // around it.
        observer.assertError(failure);
    }

    @Test
    public void severalFailuresComeAsOneCompositeAndNoneCompletes() {
        IllegalStateException first = new IllegalStateException("first");
        IllegalArgumentException second = new IllegalArgumentException("second");
        TestObserver<Void> observer = run(Completable.error(first), Completable.error(second));
        observer.assertError(CompositeException.class);
        // Exactly one error reaches the observer; it is the composite, and its exceptions keep the
        // order in which the saves were given.
        CompositeException composite = (CompositeException) observer.errors().get(0);
        assertSame(first, composite.getExceptions().get(0));
        assertSame(second, composite.getExceptions().get(1));

        run(Completable.complete(), Completable.complete()).assertComplete();
        // An empty list of saves completes as well.
        run().assertComplete();
    }
}
