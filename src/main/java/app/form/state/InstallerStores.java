/*
 * Holds a fixed object built once at class load by kg.w_2.h0 from four installer-package and
 * store-name pairs, plus a shared AtomicBoolean flag starting false.
 */
package app.form.state;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class InstallerStores {

    // Installer package names mapped to store display names
    public static final Object installerStores;

    public static final AtomicBoolean storesLoaded = new AtomicBoolean(false);

    static {
        installerStores = kg.w_2.h0(new jg.h("com.android.vending","Google play"),
                new jg.h("ru.rustore.app","RuStore"),
                new jg.h("ru.vk.store","Alternative RuStore"),
                new jg.h("com.huawei.appmarket","Huawei AppGallery"));
    }
}
