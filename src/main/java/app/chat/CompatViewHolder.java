/*
 * Holder whose root is a LinearLayoutCompat, with a helper built from that same view by
 * ArchiveSelector.f when the holder is created.
 */
package app.chat;

import androidx.appcompat.widget.LinearLayoutCompat;

import g1.ArchiveSelector;

import n4.z1_2;

/**
 * ViewHolder backed by a LinearLayoutCompat.
 */
public final class CompatViewHolder extends z1_2 {
    public final ArchiveSelector helper;

    /**
     * Initializes the holder.
     * @param compat the layout compat view.
     */
    public CompatViewHolder(LinearLayoutCompat compat) {
        super(compat);
        this.helper = ArchiveSelector.f(compat);
    }
}
