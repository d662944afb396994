/*
 * A handle whose dispose removes the pending task b from the owner's c through removeCallbacks.
 */
package jh;

import ih.l0;
import ih.u1_2;

public final class c_2 implements l0 {

    public final d_2 a;

    public final u1_2 b;

    public c_2(d_2 owner, u1_2 task) {
        this.a = owner;
        this.b = task;
    }

    @Override
    public final void dispose() {
        a.c.removeCallbacks(b);
    }
}
