/*
 * Holds one mode item row, keeping its binding and the MultiItemAdapter that created it. It also
 * builds an ImageView sized square to the size_2xs dimension.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import androidx.recyclerview.widget.RecyclerView;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ui.binding.ModeItemBinding;
import app.scripts.ui.MultiItemAdapter;

import org.cyberix.android.app.smart_home_services.R;

public final class ScriptIconViewHolder extends RecyclerView.ViewHolder {
    public final ModeItemBinding binding;
    public final ImageView imageView;
    public final MultiItemAdapter presenter;

    public ScriptIconViewHolder(MultiItemAdapter presenter,
                                ModeItemBinding binding) {
        super(binding.rootView);
        this.presenter = presenter;
        this.binding = binding;
        // The view is only created and sized here, never added to a parent, so code using
        // imageView must attach it itself.
        final ImageView view = new ImageView(binding.rootView.getContext());
        Resources resources = view.getResources();
        int size2xs = resources.getDimensionPixelSize(R.dimen.size_2xs);
        view.setLayoutParams(new ViewGroup.LayoutParams(size2xs, size2xs));
        imageView = view;
    }
}
