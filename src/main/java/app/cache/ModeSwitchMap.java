/*
 * Maps Route and ClientMode ordinals to fixed case numbers, CLOUD to 1 and LOCAL to 2, so
 * switches don't depend on the order of the enum constants.
 */
package app.cache;

import api.connection.Route;

import org.cyberix.android.iotapi.net.ClientMode;

// Таблицы соответствия для switch по режимам подключения.
public abstract class ModeSwitchMap {
    public static final int[] $SwitchMap$api$connection$Route;
    public static final int[] $SwitchMap$org$cyberix$android$iotapi$net$ConnectionMode;

    static {
        int[] routes = new int[Route.values().length];
        // A constant missing at runtime throws NoSuchFieldError only for its own entry, leaving
        // that slot at 0 while the rest of setup continues.
        try {
            routes[Route.CLOUD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            routes[Route.LOCAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$api$connection$Route = routes;
        int[] modes = new int[ClientMode.values().length];
        try {
            modes[ClientMode.CLOUD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            modes[ClientMode.LOCAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$cyberix$android$iotapi$net$ConnectionMode = modes;
    }
}
