/*
 * Binds a wizard page that has a toolbar back button, a title, and previous and next buttons, and
 * throws as soon as any of its five required views is absent. Each of the three buttons gets its
 * own WizardPageClickListener that holds this holder and a type: 0 for next, 1 for back, 2 for
 * previous. The adapter and position fields are public so those listeners can reach them, and the
 * constructor leaves position at 0.
 */
package app.controllers.wizard;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util2.SharedHelpers;

import androidx.recyclerview.widget.RecyclerView;

import org.cyberix.android.app.smart_home_services.R;

public final class NavigationViewHolder extends RecyclerView.ViewHolder {
    public int position;
    public final ControllersWizardAdapter adapter;

    public NavigationViewHolder(ControllersWizardAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // Id of the view reported when a required view is missing.
        int missingId = R.id.backButton;
        ImageView backButton = (ImageView) SharedHelpers.findChildViewById(itemView, R.id.backButton);
        if (backButton != null) {
            missingId = R.id.customToolbar;
            if ((LinearLayout) SharedHelpers.findChildViewById(itemView, R.id.customToolbar) != null) {
                // The lookups run in a fixed order and missingId is updated before each one, so
                // the exception names the first absent view. For example, with the back button and
                // toolbar present but no next button, the message names nextButton even if the
                // title and previous button are missing too.
                missingId = R.id.nextButton;
                Button nextButton = (Button) SharedHelpers.findChildViewById(itemView, R.id.nextButton);
                if (nextButton != null) {
                    missingId = R.id.pageTitle;
                    if ((TextView) SharedHelpers.findChildViewById(itemView, R.id.pageTitle) != null) {
                        missingId = R.id.prevButton;
                        Button prevButton = (Button) SharedHelpers.findChildViewById(itemView, R.id.prevButton);
                        if (prevButton != null) {
                            ConstraintLayout root = (ConstraintLayout) itemView;
                            nextButton.setOnClickListener(new WizardPageClickListener(this, 0));
                            backButton.setOnClickListener(new WizardPageClickListener(this, 1));
                            prevButton.setOnClickListener(new WizardPageClickListener(this, 2));
                            return;
                        }
                    }
                }
            }
        }
        // getResourceName turns the stored id into its package:type/name text, and that text is
        // appended to the NullPointerException message.
        String resourceName = itemView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
