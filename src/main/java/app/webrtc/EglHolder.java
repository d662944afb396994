/*
 * Shared EGL base with a reference count and a lock object for coordinating access to them.
 */
package app.webrtc;

import org.webrtc.EglBase;

public abstract class EglHolder {
    public static EglBase eglBase;
    public static int refCount = 0;
    public static final Object lock = new Object();
}
