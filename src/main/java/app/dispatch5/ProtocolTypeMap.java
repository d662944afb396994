/*
 * Assigns switch case numbers to protocol message types: HELLO 1, CONFIG 2 and GOODBY 3. Any other
 * type stays 0.
 */
package app.dispatch5;

import app.config.proto.MessageType;

public abstract class ProtocolTypeMap {

    public static final int[] $SwitchMap$app$config$proto$MessageType = new int[MessageType.values().length];


    static {
        // Each constant is guarded on its own, so a type missing at runtime loses only its case
        // and does not abort class initialization.
        try {
            $SwitchMap$app$config$proto$MessageType[MessageType.HELLO.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$config$proto$MessageType[MessageType.CONFIG.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$config$proto$MessageType[MessageType.GOODBY.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
