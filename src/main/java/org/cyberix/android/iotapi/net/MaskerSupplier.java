/*
 * Supplier that returns whatever UrlMasker's volatile masker field holds, read again on every get
 * call.
 */
package org.cyberix.android.iotapi.net;

import app.holder.ComponentHolder;
import java.util.function.Supplier;

/**
 * Поставляет текущий {@link ComponentHolder} из {@link UrlMasker}.
 */
public final class MaskerSupplier implements Supplier<ComponentHolder> {
    @Override
    public ComponentHolder get() {
        return UrlMasker.getMasker();
    }
}
