/*
 * Gives each created thread the name sh-log-writer and changes no other thread setting.
 */
package app.push;

import java.util.concurrent.ThreadFactory;

public final class LogThreadFactory implements ThreadFactory {

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "sh-log-writer");
    }
}
