/*
 * View binding of fragment_prepare_zwave_wizard: the wizard's step that tells how to get a Z-Wave,
 * Zigbee or Matter device ready, with its title, picture, hint, proceed and help buttons.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixButton;

public final class WizardPrepareZwaveBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final CyberixButton help;
    @NonNull
    public final ImageView prepareImage;
    @NonNull
    public final TextView prepareTitle;
    @NonNull
    public final CyberixButton proceed;
    @NonNull
    public final TextView zwayPrepareTitle;

    public WizardPrepareZwaveBinding(@NonNull ConstraintLayout root, @NonNull CyberixButton help,
            @NonNull ImageView prepareImage, @NonNull TextView prepareTitle,
            @NonNull CyberixButton proceed, @NonNull TextView zwayPrepareTitle) {
        this.root = root;
        this.help = help;
        this.prepareImage = prepareImage;
        this.prepareTitle = prepareTitle;
        this.proceed = proceed;
        this.zwayPrepareTitle = zwayPrepareTitle;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
