/*
 * View binding of dialog_line_cross_fullscreen: the full-screen editor of crossing lines and
 * perimeter zones.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixIconButton;
import org.cyberix.android.feature.camera.ui.settings.crosslines.LineCrossFrameView;
import org.cyberix.android.feature.camera.ui.settings.crosslines.PerimeterVerticesPicker;

/**
 * Holds typed references to the full-screen line and perimeter editor: a ConstraintLayout root
 * with the close button, two frame containers, the hint text, the line crossing frame view, the
 * recycler of line squares and the perimeter vertex picker. inflate builds the tree from
 * dialog_line_cross_fullscreen, and bind fills the seven child fields by id through the public
 * constructor.
 */
public final class DialogLineCrossFullscreenBinding {
    public final ConstraintLayout rootView;
    public final CyberixIconButton closeButton;
    public final FrameLayout containerRvSquare;
    public final FrameLayout frameContainer;
    public final TextView hintSummary;
    public final LineCrossFrameView lineCrossFrameView;
    public final RecyclerView lineSquareRecyclerView;
    public final PerimeterVerticesPicker verticesPicker;

    public DialogLineCrossFullscreenBinding(ConstraintLayout rootView, CyberixIconButton closeButton,
            FrameLayout containerRvSquare, FrameLayout frameContainer, TextView hintSummary,
            LineCrossFrameView lineCrossFrameView, RecyclerView lineSquareRecyclerView,
            PerimeterVerticesPicker verticesPicker) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.containerRvSquare = containerRvSquare;
        this.frameContainer = frameContainer;
        this.hintSummary = hintSummary;
        this.lineCrossFrameView = lineCrossFrameView;
        this.lineSquareRecyclerView = lineSquareRecyclerView;
        this.verticesPicker = verticesPicker;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static DialogLineCrossFullscreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // attachToRoot false keeps the inflated root, not the parent, as the return value, and the
        // ConstraintLayout cast in bind depends on that; attach true also needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_line_cross_fullscreen, parent, false);
        if (attach) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogLineCrossFullscreenBinding bind(View view) {
        // The recycler's id is line_square_recycler_view, in snake case unlike the others.
        // findViewById returns null for any absent id, and the field then holds null without an
        // error here.
        return new DialogLineCrossFullscreenBinding((ConstraintLayout) view, view.findViewById(R.id.closeButton),
                view.findViewById(R.id.containerRvSquare), view.findViewById(R.id.frameContainer),
                view.findViewById(R.id.hintSummary), view.findViewById(R.id.lineCrossFrameView),
                view.findViewById(R.id.line_square_recycler_view), view.findViewById(R.id.verticesPicker));
    }
}
