/*
 * Keeps two atomic flags, both false at start, and a state field of type androidx.lifecycle.i0_2.
 */
package app.camera3;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PlayerViewModel extends androidx.lifecycle.i1_2 {
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    public final AtomicBoolean restored = new AtomicBoolean(false);
    public final androidx.lifecycle.i0_2 state = new androidx.lifecycle.i0_2();

}
