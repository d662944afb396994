/*
 * View binding of fragment_line_cross: the frame editor with its full-screen buttons, the line/perimeter
 * list and tools, the vertex and sensitivity sliders, the mode and object rows and the save button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixButtonPlain;
import org.cyberix.android.designapi.CyberixIconButton;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.designapi.CyberixSlider;
import org.cyberix.android.feature.camera.ui.settings.crosslines.LineCrossFrameView;

/**
 * Holds one final public reference per view of the line-cross editor; bind finds every view once,
 * so a layout that lacks any of them fails when it is bound, not later when a field is used.
 */
public final class FragmentLineCrossBinding implements ViewBinding {
    @NonNull
    public final View rootView;
    @NonNull
    public final ToolbarBinding customToolbar;
    @NonNull
    public final LineCrossFrameView lineCrossFrameView;
    @NonNull
    public final CyberixIconButton fullScreenButton;
    @NonNull
    public final View fullScreenDivider;
    @NonNull
    public final TextView summaryHint;
    @NonNull
    public final RecyclerView linesRecyclerView;
    @NonNull
    public final View polygonToolsRow;
    @NonNull
    public final View polygonToolsDivider;
    @NonNull
    public final CyberixButtonPlain resetPerimeterButton;
    @NonNull
    public final CyberixIconButton perimeterFullScreenButton;
    @NonNull
    public final CyberixButtonPlain addLineButton;
    @NonNull
    public final View verticesCountLayout;
    @NonNull
    public final CyberixSlider verticesCountSlider;
    @NonNull
    public final CyberixListItem intersectionModeLayout;
    @NonNull
    public final CyberixListItem detectionObjectLayout;
    @NonNull
    public final TextView sensitivityTitle;
    @NonNull
    public final CyberixSlider sensitivityLine;
    @NonNull
    public final CyberixButton complete;

    public FragmentLineCrossBinding(@NonNull View rootView, @NonNull ToolbarBinding customToolbar, @NonNull LineCrossFrameView lineCrossFrameView, @NonNull CyberixIconButton fullScreenButton, @NonNull View fullScreenDivider, @NonNull TextView summaryHint, @NonNull RecyclerView linesRecyclerView, @NonNull View polygonToolsRow, @NonNull View polygonToolsDivider, @NonNull CyberixButtonPlain resetPerimeterButton, @NonNull CyberixIconButton perimeterFullScreenButton, @NonNull CyberixButtonPlain addLineButton, @NonNull View verticesCountLayout, @NonNull CyberixSlider verticesCountSlider, @NonNull CyberixListItem intersectionModeLayout, @NonNull CyberixListItem detectionObjectLayout, @NonNull TextView sensitivityTitle, @NonNull CyberixSlider sensitivityLine, @NonNull CyberixButton complete) {
        this.rootView = rootView;
        this.customToolbar = customToolbar;
        this.lineCrossFrameView = lineCrossFrameView;
        this.fullScreenButton = fullScreenButton;
        this.fullScreenDivider = fullScreenDivider;
        this.summaryHint = summaryHint;
        this.linesRecyclerView = linesRecyclerView;
        this.polygonToolsRow = polygonToolsRow;
        this.polygonToolsDivider = polygonToolsDivider;
        this.resetPerimeterButton = resetPerimeterButton;
        this.perimeterFullScreenButton = perimeterFullScreenButton;
        this.addLineButton = addLineButton;
        this.verticesCountLayout = verticesCountLayout;
        this.verticesCountSlider = verticesCountSlider;
        this.intersectionModeLayout = intersectionModeLayout;
        this.detectionObjectLayout = detectionObjectLayout;
        this.sensitivityTitle = sensitivityTitle;
        this.sensitivityLine = sensitivityLine;
        this.complete = complete;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLineCrossBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLineCrossBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach false and, when asked, adds the root by hand. LayoutInflater
        // returns the parent, not the new root, when it attaches, so this keeps bind working on
        // the layout's own root; the parent is still passed so its layout params are applied.
        View root = inflater.inflate(R.layout.fragment_line_cross, parent, false);
        if (attachToParent) {
            // Attaching needs a real parent; with attachToParent true and a null parent this call
            // throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLineCrossBinding bind(@NonNull View rootView) {
        View customToolbarView = required(rootView, R.id.customToolbar);
        // ToolbarBinding.bind gets the found toolbar view and resolves the toolbar's inner views
        // on its own.
        ToolbarBinding customToolbar = ToolbarBinding.bind(customToolbarView);
        // required is generic, so its result type comes from the local variable. A view that has
        // the id but is of another class fails here with ClassCastException, not with the
        // missing-view NullPointerException.
        LineCrossFrameView lineCrossFrameView = required(rootView, R.id.lineCrossFrameView);
        CyberixIconButton fullScreenButton = required(rootView, R.id.fullScreenButton);
        View fullScreenDivider = required(rootView, R.id.fullScreenDivider);
        TextView summaryHint = required(rootView, R.id.summaryHint);
        RecyclerView linesRecyclerView = required(rootView, R.id.linesRecyclerView);
        View polygonToolsRow = required(rootView, R.id.polygonToolsRow);
        View polygonToolsDivider = required(rootView, R.id.polygonToolsDivider);
        CyberixButtonPlain resetPerimeterButton = required(rootView, R.id.resetPerimeterButton);
        CyberixIconButton perimeterFullScreenButton = required(rootView, R.id.perimeterFullScreenButton);
        CyberixButtonPlain addLineButton = required(rootView, R.id.addLineButton);
        View verticesCountLayout = required(rootView, R.id.verticesCountLayout);
        CyberixSlider verticesCountSlider = required(rootView, R.id.verticesCountSlider);
        CyberixListItem intersectionModeLayout = required(rootView, R.id.intersectionModeLayout);
        CyberixListItem detectionObjectLayout = required(rootView, R.id.detectionObjectLayout);
        TextView sensitivityTitle = required(rootView, R.id.sensitivityTitle);
        CyberixSlider sensitivityLine = required(rootView, R.id.sensitivityLine);
        CyberixButton complete = required(rootView, R.id.complete);
        return new FragmentLineCrossBinding(rootView, customToolbar, lineCrossFrameView, fullScreenButton, fullScreenDivider, summaryHint, linesRecyclerView, polygonToolsRow, polygonToolsDivider, resetPerimeterButton, perimeterFullScreenButton, addLineButton, verticesCountLayout, verticesCountSlider, intersectionModeLayout, detectionObjectLayout, sensitivityTitle, sensitivityLine, complete);
    }

    /**
     * ViewBindings.findChildViewById searches the descendants of rootView for the id. The error
     * message turns the numeric id into its resource name through getResourceName, which itself
     * throws Resources.NotFoundException for an id that resources don't know.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
