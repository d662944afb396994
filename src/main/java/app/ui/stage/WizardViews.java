/*
 * Accessors for the widgets of one wizard step layout: texts, images, buttons, a container, an
 * empty view and a progress bar, plus loading and checked flags. Implementations supply the views;
 * this interface only reads them.
 */
package app.ui.stage;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixProgressBar;

public interface WizardViews {
    CyberixButton getActionButton();

    TextView getCaptionText();

    FrameLayout getContainer();

    TextView getDescriptionText();

    View getEmptyView();

    ImageView getIconImage();

    boolean getLoading();

    CyberixButton getPrimaryButton();

    TextView getPrimaryText();

    CyberixProgressBar getProgressBar();

    ImageView getPreviewImage();

    View getSecondaryButton();

    TextView getSecondaryText();

    TextView getTitleText();

    boolean getChecked();
}
