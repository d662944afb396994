/*
 * View binding of activity_profile_delete: the account removal summary and the button that sends
 * the confirmation e-mail.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixButton;

public final class ActivityProfileDeleteBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView removingAccountSummary;
    @NonNull
    public final CyberixButton sendEmailButton;

    /**
     * The summary text and the send button have different types, so swapping those two arguments
     * does not compile.
     */
    public ActivityProfileDeleteBinding(@NonNull LinearLayout rootView, @NonNull TextView removingAccountSummary,
            @NonNull CyberixButton sendEmailButton) {
        this.rootView = rootView;
        this.removingAccountSummary = removingAccountSummary;
        this.sendEmailButton = sendEmailButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the LinearLayout root handed to the constructor.
        return rootView;
    }
}
