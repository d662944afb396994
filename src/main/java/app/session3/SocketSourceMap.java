/*
 * Maps each SocketSource ordinal to a case number for switches, CLOUD to 1 and LOCAL to 2. A
 * constant absent at run time is skipped through the caught NoSuchFieldError, and its slot stays
 * 0.
 */
package app.session3;

import org.cyberix.android.iotapi.net.messages.SocketSource;

// Ordinal lookup table for switch statements over SocketSource.
public abstract class SocketSourceMap {
    public static final int[] $SwitchMap$org$cyberix$android$iotapi$net$messages$SocketSource;

    static {
        int[] arrayOfInt = new int[SocketSource.values().length];
        try {
            arrayOfInt[SocketSource.CLOUD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            arrayOfInt[SocketSource.LOCAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$cyberix$android$iotapi$net$messages$SocketSource = arrayOfInt;
    }
}
