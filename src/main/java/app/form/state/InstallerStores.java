/*
 * Holds a fixed object built once at class load by MapsKt.mapOf from four installer-package and
 * store-name pairs, plus a shared AtomicBoolean flag starting false.
 */
package app.form.state;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public abstract class InstallerStores {

    // Installer package names mapped to store display names
    public static final java.util.Map<String, String> installerStores;

    public static final AtomicBoolean storesLoaded = new AtomicBoolean(false);

    static {
        installerStores = MapsKt.mapOf(new Pair("com.android.vending","Google play"),
                new Pair("ru.rustore.app","RuStore"),
                new Pair("ru.vk.store","Alternative RuStore"),
                new Pair("com.huawei.appmarket","Huawei AppGallery"));
    }
}
