/*
 * Keeps a ScreenViewHolder and passes its holder, cast to ShadowLayout, to the z1_2 superclass
 * constructor.
 */
package app.dispatch6;

import app.dispatch4.ScreenViewHolder;
import n4.z1_2;

import org.cyberix.android.core.ui.ShadowLayout;

public final class ShadowFrameHolder extends z1_2 {

    public final ScreenViewHolder screen;

    public ShadowFrameHolder(ScreenViewHolder screen) {
        super((ShadowLayout) screen.holder);
        this.screen = screen;
    }
}
