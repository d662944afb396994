/*
 * View binding of fragment_alert: the alarm editor with its toolbar, time picker, date row and
 * date button, the runs-on header with its day buttons, and the reset and save buttons.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixButtonPlain;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.designapi.CyberixTimePicker;

/**
 * Binds the alarm editor layout. inflate builds the tree from the layout resource and passes it to
 * bind, which looks up each required view by id in a fixed order, throws on the first one absent,
 * wraps the toolbar view in its own binding, and hands everything to the constructor. Several
 * fields carry names other than their ids, so a layout id change must be matched in bind rather
 * than by field name. getRoot returns the root LinearLayout that bind cast.
 */
public final class FragmentAlertBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final CyberixTimePicker timePicker;
    @NonNull
    public final CyberixButtonPlain chooseDate;
    @NonNull
    public final ToolbarBinding toolbar;
    @NonNull
    public final LinearLayout days;
    @NonNull
    public final CyberixButtonPlain resetButton;
    @NonNull
    public final CyberixButton saveButton;
    @NonNull
    public final CyberixListItem selectedDate;
    @NonNull
    public final TextView runsOn;

    /**
     * chooseDate and resetButton are both CyberixButtonPlain, so argument order alone decides
     * which button each field holds.
     */
    public FragmentAlertBinding(@NonNull LinearLayout rootView,
            @NonNull CyberixTimePicker timePicker,
            @NonNull CyberixButtonPlain chooseDate,
            @NonNull ToolbarBinding toolbar,
            @NonNull LinearLayout days,
            @NonNull CyberixButtonPlain resetButton,
            @NonNull CyberixButton saveButton,
            @NonNull CyberixListItem selectedDate,
            @NonNull TextView runsOn) {
        this.rootView = rootView;
        this.timePicker = timePicker;
        this.chooseDate = chooseDate;
        this.toolbar = toolbar;
        this.days = days;
        this.resetButton = resetButton;
        this.saveButton = saveButton;
        this.selectedDate = selectedDate;
        this.runsOn = runsOn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAlertBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The false flag keeps inflate returning the layout's own root, not the parent. Attaching
        // happens only through addView below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_alert, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAlertBinding bind(@NonNull View rootView) {
        // The time picker sits under the choiceDate id, not timePicker, while the similar
        // chooseDate id belongs to the plain button, so the two ids are easy to confuse.
        CyberixTimePicker timePicker =
                ViewBindings.findChildViewById(rootView, R.id.choiceDate);
        // A missing view means the layout does not match this binding, so bind stops with a
        // NullPointerException whose message adds the full resource name from getResourceName.
        if (timePicker == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.choiceDate));
        }
        CyberixButtonPlain chooseDate =
                ViewBindings.findChildViewById(rootView, R.id.chooseDate);
        if (chooseDate == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.chooseDate));
        }
        View toolbarView =
                ViewBindings.findChildViewById(rootView, R.id.customToolbar);
        if (toolbarView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.customToolbar));
        }
        ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);
        LinearLayout days =
                ViewBindings.findChildViewById(rootView, R.id.days);
        if (days == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.days));
        }
        // Looked up under the reset id, while the field is named resetButton.
        CyberixButtonPlain resetButton =
                ViewBindings.findChildViewById(rootView, R.id.reset);
        if (resetButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.reset));
        }
        CyberixButton saveButton =
                ViewBindings.findChildViewById(rootView, R.id.saveButton);
        if (saveButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.saveButton));
        }
        CyberixListItem selectedDate =
                ViewBindings.findChildViewById(rootView, R.id.selectedDate);
        if (selectedDate == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.selectedDate));
        }
        // The runsOn field holds the view with the textHeader id.
        TextView runsOn =
                ViewBindings.findChildViewById(rootView, R.id.textHeader);
        if (runsOn == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.textHeader));
        }
        // The root is cast to LinearLayout only after every lookup has passed; a layout with
        // another root type fails here with a ClassCastException.
        return new FragmentAlertBinding((LinearLayout) rootView,
                timePicker,
                chooseDate,
                toolbar,
                days,
                resetButton,
                saveButton,
                selectedDate,
                runsOn);
    }
}
