/*
 * Keeps a ScreenViewHolder and passes its holder, cast to ShadowLayout, to the ViewHolder superclass
 * constructor.
 */
package app.dispatch6;

import app.dispatch4.ScreenViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import org.cyberix.android.core.ui.ShadowLayout;

public final class ShadowFrameHolder extends RecyclerView.ViewHolder {

    public final ScreenViewHolder screen;

    public ShadowFrameHolder(ScreenViewHolder screen) {
        super((ShadowLayout) screen.holder);
        this.screen = screen;
    }
}
