/*
 * Runnable that calls target.invoke() once per run(); both switch branches make the same call, so
 * every kind value leads to it.
 */
package app.form.state;

public final class InvokeRunnable implements Runnable {
    public final int kind;
    public final FavoriteStateUpdater target;

    public InvokeRunnable(FavoriteStateUpdater target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        FavoriteStateUpdater target = this.target;
        switch (kind) {
            case 0:
                target.invoke();
                break;
            default:
                target.invoke();
        }

    }
}
