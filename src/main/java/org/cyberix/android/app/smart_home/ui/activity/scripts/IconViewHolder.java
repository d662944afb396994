/*
 * Holder for a mode item, rooted at binding.rootView, that keeps the MultiItemAdapter and the
 * binding. It also builds a square ImageView that is R.dimen.size_2xs on each side.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import android.view.ViewGroup;
import android.widget.ImageView;

import app.scripts.ui.MultiItemAdapter;
import app.ui.binding.ModeItemBinding;
import org.cyberix.android.app.smart_home_services.R;
import app.recycler.BaseViewHolder;

public final class IconViewHolder extends BaseViewHolder {

    public final ImageView icon;

    public final MultiItemAdapter presenter;

    public final ModeItemBinding binding;

    public IconViewHolder(MultiItemAdapter presenter, ModeItemBinding binding) {
        super(binding.rootView);
        this.presenter = presenter;
        this.binding = binding;

        // The ImageView is created with the item's context and only given layout params; it is not
        // added to any parent here.
        ImageView it = new ImageView(binding.rootView.getContext());
        // getDimensionPixelSize returns a whole pixel count, and the same value is used for both
        // width and height.
        int size = it.getResources().getDimensionPixelSize(R.dimen.size_2xs);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(size, size);
        it.setLayoutParams(lp);
        icon = it;
    }
}
