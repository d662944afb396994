/*
 * A list row that is not data: the footer WifiSelectorAdapter appends after the networks (the
 * "update networks" row). kind tells which footer it is; the Wi-Fi list uses 6.
 */
package app.targetcache;

public final class FooterItem {
    public final int kind;

    public FooterItem(int kind) {
        this.kind = kind;
    }
}
