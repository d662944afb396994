/*
 * The throwable a future records as its failure cause when it has no other one (FailedFuture's
 * fallback). kind tells the shared uses apart; FailedFuture passes 1.
 */
package futures;

public final class FutureException extends Throwable {
    public final int kind;

    public FutureException(String message, int kind) {
        super(message);
        this.kind = kind;
    }
}
