/*
 * Holds a disposable reference and runs a callback. Running it calls b() on the stored callback.
 * The disposed check passes the held value to ef.b_2.c, and dispose passes this reference to
 * ef.b_2.b.
 */
package jf;

import java.util.concurrent.atomic.AtomicReference;

public final class l_2 extends AtomicReference<bf.b_2> implements bf.b_2, Runnable {

    private static final long serialVersionUID = 3167244060586201109L;

    public final ze.c_2 a;

    public l_2(ze.c_2 callback) {
        this.a = callback;
    }

    @Override
    public final boolean a() {
        return ef.b_2.c(get());
    }

    @Override
    public final void dispose() {
        ef.b_2.b(this);
    }

    @Override
    public final void run() {
        a.b();
    }
}
