/*
 * Singly linked node that pairs a Runnable with the Executor meant to run it. next is mutable for
 * chaining, and EMPTY is a shared node with both fields null.
 */
package app.text2;

import java.util.concurrent.Executor;

public final class ListenerNode {
    public static final ListenerNode EMPTY = new ListenerNode(null, null);
    public ListenerNode next;
    public final Runnable runnable;
    public final Executor executor;

    public ListenerNode(final Runnable runnable, final Executor executor) {
        this.runnable = runnable;
        this.executor = executor;
    }
}
