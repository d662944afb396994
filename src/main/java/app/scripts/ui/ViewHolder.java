/*
 * Plain holder that hands its item view to BaseViewHolder and adds nothing else.
 */
package app.scripts.ui;

import android.view.View;

import app.recycler.BaseViewHolder;

public final class ViewHolder extends BaseViewHolder {
    public ViewHolder(View view) {
        super(view);
    }
}
