/*
 * Builds the view binding for one wizard page when the holder is created, choosing the layout by
 * viewType. Type 1 is a two-option page with apply and back, 2 is a scan page, and any other is a
 * two-option page with apply, back and previous. Each branch looks up every required child view in
 * turn and builds the binding only when all are found. It then attaches click listeners that route
 * back to the adapter's WizardNavigator. A missing view throws at construction instead of failing
 * later on a click.
 */
package app.controllers.wizard;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.ui.binding.RadioGroupBinding;
import app.util2.SharedHelpers;

import org.cyberix.android.app.smart_home_services.databinding.LayoutControllersWizardQrManualBinding;

import org.cyberix.android.app.smart_home_services.R;

public final class WizardViewHolder extends RecyclerView.ViewHolder {
    /**
     * Named viewModel but holds the adapter; the listeners reach WizardNavigator through its
     * controller field.
     */
    public final ControllersWizardAdapter viewModel;
    /**
     * Set once in whichever branch succeeds; every other path throws, so a constructed holder
     * always has it. Listeners cast it to the type built for their page.
     */
    public final ViewBinding binding;

    public WizardViewHolder(ControllersWizardAdapter adapter, View view, int viewType) {
        super(view);
        viewModel = adapter;
        switch (viewType) {
            case 1:
                // The id being sought is recorded before each lookup, so when one returns null the
                // exception names the first missing view. For example, with applyButton found but
                // backButton absent, the message ends in backButton's resource name.
                int missingId = R.id.applyButton;
                Button button = (Button) SharedHelpers.findChildViewById(view, R.id.applyButton);
                if (button != null) {
                    missingId = R.id.backButton;
                    ImageView imageView = (ImageView) SharedHelpers.findChildViewById(view, R.id.backButton);
                    if (imageView != null) {
                        missingId = R.id.customToolbar;
                        LinearLayout linearLayout = (LinearLayout) SharedHelpers.findChildViewById(view, R.id.customToolbar);
                        if (linearLayout != null) {
                            missingId = R.id.radioButtonRG;
                            RadioButton radioButton = (RadioButton) SharedHelpers.findChildViewById(view, R.id.radioButtonRG);
                            if (radioButton != null) {
                                missingId = R.id.radioButtonSH10;
                                RadioButton radioButton2 = (RadioButton) SharedHelpers.findChildViewById(view, R.id.radioButtonSH10);
                                if (radioButton2 != null) {
                                    // customToolbar must exist but is not passed to the binding.
                                    // The root is cast to ConstraintLayout, so any other root type
                                    // throws ClassCastException.
                                    binding = new RadioGroupBinding((ConstraintLayout) view, button, imageView, radioButton, radioButton2);
                                    // Apply uses WizardOptionClickListener kind 0, and back uses
                                    // any other kind, which finishes the activity.
                                    button.setOnClickListener(new WizardOptionClickListener(this, 0));
                                    imageView.setOnClickListener(new WizardOptionClickListener(this, 1));
                                    return;
                                }
                            }
                        }
                    }
                }
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));


            case 2:

                // The same lookup pattern applies: the recorded id always names the view whose
                // lookup just failed.
                int qrMissingId = R.id.addManuallyButton;
                Button button2 = (Button) SharedHelpers.findChildViewById(view, R.id.addManuallyButton);
                if (button2 != null) {
                    qrMissingId = R.id.backButton;
                    ImageView imageView2 = (ImageView) SharedHelpers.findChildViewById(view, R.id.backButton);
                    if (imageView2 != null) {
                        qrMissingId = R.id.customToolbar;
                        LinearLayout linearLayout2 = (LinearLayout) SharedHelpers.findChildViewById(view, R.id.customToolbar);
                        if (linearLayout2 != null) {
                            qrMissingId = R.id.linearLayout3;
                            LinearLayout linearLayout3 = (LinearLayout) SharedHelpers.findChildViewById(view, R.id.linearLayout3);
                            if (linearLayout3 != null) {
                                qrMissingId = R.id.pageTitle;
                                TextView textView = (TextView) SharedHelpers.findChildViewById(view, R.id.pageTitle);
                                if (textView != null) {
                                    qrMissingId = R.id.prevButton;
                                    Button button3 = (Button) SharedHelpers.findChildViewById(view, R.id.prevButton);
                                    if (button3 != null) {
                                        qrMissingId = R.id.scanButton;
                                        FrameLayout frameLayout = (FrameLayout) SharedHelpers.findChildViewById(view, R.id.scanButton);
                                        if (frameLayout != null) {
                                            qrMissingId = R.id.scanButtonTitle;
                                            TextView textView2 = (TextView) SharedHelpers.findChildViewById(view, R.id.scanButtonTitle);
                                            if (textView2 != null) {
                                                // linearLayout3, pageTitle and customToolbar are
                                                // checked for presence only. The binding keeps the
                                                // add-manually and previous buttons, the back image,
                                                // the scan frame and its title.
                                                binding = new LayoutControllersWizardQrManualBinding((ConstraintLayout) view, button2, imageView2, button3, frameLayout, textView2);
                                                // The scan frame and its title use StepClickListener
                                                // kinds 0 and 1, back uses 2, previous 3 and
                                                // add-manually 4.
                                                frameLayout.setOnClickListener(new StepClickListener(this, 0));
                                                textView2.setOnClickListener(new StepClickListener(this, 1));
                                                imageView2.setOnClickListener(new StepClickListener(this, 2));
                                                button3.setOnClickListener(new StepClickListener(this, 3));
                                                button2.setOnClickListener(new StepClickListener(this, 4));
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(qrMissingId)));
            default:
                // The default branch needs applyButton, backButton, customToolbar, prevButton and
                // the Ethernet and Wi-Fi radio buttons, looked up in that order.
                int typeMissingId = R.id.applyButton;
                Button button4 = (Button) SharedHelpers.findChildViewById(view, R.id.applyButton);
                if (button4 != null) {
                    typeMissingId = R.id.backButton;
                    ImageView imageView3 = (ImageView) SharedHelpers.findChildViewById(view, R.id.backButton);
                    if (imageView3 != null) {
                        typeMissingId = R.id.customToolbar;
                        LinearLayout linearLayout4 = (LinearLayout) SharedHelpers.findChildViewById(view, R.id.customToolbar);
                        if (linearLayout4 != null) {
                            typeMissingId = R.id.prevButton;
                            Button button5 = (Button) SharedHelpers.findChildViewById(view, R.id.prevButton);
                            if (button5 != null) {
                                typeMissingId = R.id.radioButtonEthernet;
                                RadioButton radioButton3 = (RadioButton) SharedHelpers.findChildViewById(view, R.id.radioButtonEthernet);
                                if (radioButton3 != null) {
                                    typeMissingId = R.id.radioButtonWifi;
                                    RadioButton radioButton4 = (RadioButton) SharedHelpers.findChildViewById(view, R.id.radioButtonWifi);
                                    if (radioButton4 != null) {
                                        // The six-argument RadioGroupBinding also keeps the
                                        // previous button. WizardButtonClickListener kind 0 reads
                                        // its firstRadioButton and secondRadioButton fields.
                                        binding = new RadioGroupBinding((ConstraintLayout) view, button4, imageView3, button5, radioButton3, radioButton4);
                                        // Apply is kind 0, back kind 1 and previous kind 2; kinds
                                        // 1 and 2 both go to page 0.
                                        button4.setOnClickListener(new WizardButtonClickListener(this, 0));
                                        imageView3.setOnClickListener(new WizardButtonClickListener(this, 1));
                                        button5.setOnClickListener(new WizardButtonClickListener(this, 2));
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(typeMissingId)));
        }
    }
}
