/*
 * Supplier that returns whatever UrlMasker's volatile masker field holds, read again on every get
 * call.
 */
package org.cyberix.android.iotapi.net;

import app.accounts.AccountRepository;
import java.util.function.Supplier;

/**
 * Поставляет текущий {@link AccountRepository} из {@link UrlMasker}.
 */
public final class MaskerSupplier implements Supplier<AccountRepository> {
    @Override
    public AccountRepository get() {
        return UrlMasker.getMasker();
    }
}
