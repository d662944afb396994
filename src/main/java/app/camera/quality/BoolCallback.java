/*
 * Turns a one-argument callback into a no-argument action. The action passes true when kind is 0
 * and false for any other kind, and always returns jg.o_2.a.
 */
package app.camera.quality;

public final class BoolCallback implements kotlin.jvm.functions.Function0 {

    public final int kind;

    public final kotlin.jvm.functions.Function1 callback;

    public BoolCallback(kotlin.jvm.functions.Function1 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        int kind;

        kind = this.kind;
        kotlin.jvm.functions.Function1 callback = this.callback;
        switch (kind) {
            case 0:
                callback.invoke(true);
                break;

            // Any nonzero kind, for example 1 or -1, sends false.
            default:
                callback.invoke(false);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
