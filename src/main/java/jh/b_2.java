/*
 * A context element constructed with the CoroutineExceptionHandler key whose _preHandler field initially points to the
 * element itself.
 */
package jh;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

public final class b_2 extends AbstractCoroutineContextElement implements CoroutineContext.Element {
    private volatile Object _preHandler;
    public b_2() {
        super(CoroutineExceptionHandler.Key);
        this._preHandler = this;
    }
}
