/*
 * View binding of fragment_ir_templates: the IR wizard's template test with its title and summary,
 * template switcher, test button, counter, confirm and fail buttons and loading spinner.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixIconButton;
import org.cyberix.android.designapi.CyberixSpinner;

/**
 * Binds the template test screen: twelve required children under a ConstraintLayout root. They are
 * three LinearLayout groups, three TextViews, four buttons of two classes, one FrameLayout and a
 * spinner.
 */
public final class FragmentIrTemplatesBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * bottomButtons, middleButtons and topSign are typed only as LinearLayout, so through them a
     * caller gets just the View and ViewGroup methods of each group.
     */
    @NonNull
    public final LinearLayout bottomButtons;
    /**
     * confirmTestButton and failTestButton are CyberixButton, while prevTemplateButton and
     * nextTemplateButton are CyberixIconButton. A class change in the layout must be matched in
     * the field, the constructor and bind.
     */
    @NonNull
    public final CyberixButton confirmTestButton;
    @NonNull
    public final CyberixButton failTestButton;
    @NonNull
    public final CyberixSpinner loadProgressBar;
    @NonNull
    public final LinearLayout middleButtons;
    @NonNull
    public final CyberixIconButton nextTemplateButton;
    /**
     * onTestButton is typed FrameLayout, not a button class, so it offers only View and ViewGroup
     * methods such as setOnClickListener.
     */
    @NonNull
    public final FrameLayout onTestButton;
    @NonNull
    public final CyberixIconButton prevTemplateButton;
    @NonNull
    public final TextView summaryTemplate;
    @NonNull
    public final TextView templateText;
    @NonNull
    public final TextView titleTemplate;
    @NonNull
    public final LinearLayout topSign;

    /**
     * Public constructor that stores the views as given, without checks. The non-null rule holds
     * for instances from bind, and for others only as far as the caller keeps it.
     */
    public FragmentIrTemplatesBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout bottomButtons,
            @NonNull CyberixButton confirmTestButton,
            @NonNull CyberixButton failTestButton,
            @NonNull CyberixSpinner loadProgressBar,
            @NonNull LinearLayout middleButtons,
            @NonNull CyberixIconButton nextTemplateButton,
            @NonNull FrameLayout onTestButton,
            @NonNull CyberixIconButton prevTemplateButton,
            @NonNull TextView summaryTemplate,
            @NonNull TextView templateText,
            @NonNull TextView titleTemplate,
            @NonNull LinearLayout topSign) {
        this.rootView = rootView;
        this.bottomButtons = bottomButtons;
        this.confirmTestButton = confirmTestButton;
        this.failTestButton = failTestButton;
        this.loadProgressBar = loadProgressBar;
        this.middleButtons = middleButtons;
        this.nextTemplateButton = nextTemplateButton;
        this.onTestButton = onTestButton;
        this.prevTemplateButton = prevTemplateButton;
        this.summaryTemplate = summaryTemplate;
        this.templateText = templateText;
        this.titleTemplate = titleTemplate;
        this.topSign = topSign;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflate(inflater, null, false): no parent supplies layout params and the root is not
     * attached anywhere.
     */
    @NonNull
    public static FragmentIrTemplatesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentIrTemplatesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so a non-null parent only shapes the layout params.
        // The addView below attaches the view and requires parent to be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_ir_templates, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentIrTemplatesBinding bind(@NonNull View rootView) {
        // Lookups run in alphabetical order of id, from bottomButtons to topSign, and the first
        // one missing throws. With confirmTestButton and topSign both absent, confirmTestButton is
        // reported.
        LinearLayout bottomButtons =
                ViewBindings.findChildViewById(rootView, R.id.bottomButtons);
        if (bottomButtons == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.bottomButtons));
        }
        CyberixButton confirmTestButton =
                ViewBindings.findChildViewById(rootView, R.id.confirmTestButton);
        if (confirmTestButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.confirmTestButton));
        }
        CyberixButton failTestButton =
                ViewBindings.findChildViewById(rootView, R.id.failTestButton);
        if (failTestButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.failTestButton));
        }
        // loadProgressBar must be a CyberixSpinner; any other class under this id ends in
        // ClassCastException at this assignment, because the lookup's generic type is taken from
        // it.
        CyberixSpinner loadProgressBar =
                ViewBindings.findChildViewById(rootView, R.id.loadProgressBar);
        if (loadProgressBar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.loadProgressBar));
        }
        LinearLayout middleButtons =
                ViewBindings.findChildViewById(rootView, R.id.middleButtons);
        if (middleButtons == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.middleButtons));
        }
        CyberixIconButton nextTemplateButton =
                ViewBindings.findChildViewById(rootView, R.id.nextTemplateButton);
        if (nextTemplateButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.nextTemplateButton));
        }
        // Any FrameLayout subclass under R.id.onTestButton passes. A view outside that hierarchy
        // throws ClassCastException instead of reaching the null check.
        FrameLayout onTestButton =
                ViewBindings.findChildViewById(rootView, R.id.onTestButton);
        if (onTestButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.onTestButton));
        }
        CyberixIconButton prevTemplateButton =
                ViewBindings.findChildViewById(rootView, R.id.prevTemplateButton);
        if (prevTemplateButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.prevTemplateButton));
        }
        TextView summaryTemplate =
                ViewBindings.findChildViewById(rootView, R.id.summaryTemplate);
        if (summaryTemplate == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.summaryTemplate));
        }
        // templateText is checked between summaryTemplate and titleTemplate, in line with the
        // alphabetical order of all twelve lookups.
        TextView templateText =
                ViewBindings.findChildViewById(rootView, R.id.templateText);
        if (templateText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.templateText));
        }
        TextView titleTemplate =
                ViewBindings.findChildViewById(rootView, R.id.titleTemplate);
        if (titleTemplate == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.titleTemplate));
        }
        LinearLayout topSign =
                ViewBindings.findChildViewById(rootView, R.id.topSign);
        if (topSign == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.topSign));
        }
        // Reached only when all twelve views were found. The cast needs a ConstraintLayout root,
        // or ClassCastException is thrown.
        return new FragmentIrTemplatesBinding((ConstraintLayout) rootView,
                bottomButtons,
                confirmTestButton,
                failTestButton,
                loadProgressBar,
                middleButtons,
                nextTemplateButton,
                onTestButton,
                prevTemplateButton,
                summaryTemplate,
                templateText,
                titleTemplate,
                topSign);
    }
}
