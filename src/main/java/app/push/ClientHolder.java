/*
 * Lazily creates one TypedDelegate with double-checked locking. The volatile field makes the fully
 * built object visible to other threads, and the second read inside the lock stops two callers
 * from creating it twice. Only the first caller's context is ever used.
 */
package app.push;

import android.content.Context;

import app.dispatch.TypedDelegate;
import app.session.CredentialVault;

public final class ClientHolder {
    public static final ClientHolder INSTANCE = new ClientHolder();
    public static volatile TypedDelegate instance;

    public final TypedDelegate getClient(Context context) {
        TypedDelegate typedDelegate = instance;
        if (typedDelegate == null) {
            synchronized (this) {
                typedDelegate = instance;
                if (typedDelegate == null) {
                    typedDelegate = new TypedDelegate(23, new CredentialVault(context, 5));
                    instance = typedDelegate;
                }
            }
        }
        return typedDelegate;
    }
}
