/*
 * Builds the view holder for a checkbox row with a title and a description. It looks up the
 * checkbox, description and title views by id and stops at the first one that is missing. It wraps
 * them in a binding and attaches two handlers: one for a tap anywhere on the row and one for
 * changes to the checkbox. The item field is public and is not set here, so whatever binds the row
 * must assign it.
 */
package app.adapter;

import app.ui.binding.StepCameraAbilityBinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.recycler.BaseViewHolder;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.core.ui.CyberixCheckbox;

import app.util2.SharedHelpers;
import app.dispatch.DialogClickListener;
import app.events.ActivityEventCallback;

public final class CheckboxItemHolder extends BaseViewHolder {

    public ControllerItem item;
    public final StepCameraAbilityBinding binding;

    public CheckboxItemHolder(View itemView, ActivityEventCallback activityEventCallback) {
        super(itemView);

        // The id is kept in i so that the error message can name the exact resource that was not
        // found.
        int i = R.id.checkBox;
        View findViewById = SharedHelpers.findChildViewById(itemView, R.id.checkBox);
        if (findViewById == null) {
            throw new NullPointerException("Missing required view with ID: " + itemView.getResources().getResourceName(i));
        }
        CyberixCheckbox standardCheckbox = (CyberixCheckbox) findViewById;
        // The root view itself must be a ConstraintLayout; any other root type fails here with a
        // cast error.
        ConstraintLayout constraintLayout = (ConstraintLayout) itemView;

        i = R.id.description;
        View findViewById2 = SharedHelpers.findChildViewById(itemView, R.id.description);
        if (findViewById2 == null) {
            throw new NullPointerException("Missing required view with ID: " + itemView.getResources().getResourceName(i));
        }
        TextView textView = (TextView) findViewById2;

        i = R.id.title;
        View findViewById3 = SharedHelpers.findChildViewById(itemView, R.id.title);
        if (findViewById3 == null) {
            throw new NullPointerException("Missing required view with ID: " + itemView.getResources().getResourceName(i));
        }
        TextView textView2 = (TextView) findViewById3;

        StepCameraAbilityBinding binding = new StepCameraAbilityBinding((ViewGroup) constraintLayout, (Object) standardCheckbox, (View) constraintLayout, (View) textView, (View) textView2, 28);
        this.binding = binding;

        // A tap on the whole row goes to a listener that holds this holder, while a checkbox
        // change goes to a separate listener that also carries the activity callback.
        final CheckboxRowClick clickListener = new CheckboxRowClick(this);
        constraintLayout.setOnClickListener(clickListener);
        standardCheckbox.listener = new DialogClickListener(this, 2, activityEventCallback);
    }
}
