/*
 * View binding of fragment_tariff_connection: the tariff connection screen (tariff card, its
 * advantages, the camera moving note, the recurrent payment option, the licence agreement, the
 * connect button and the progress bar). Fields carry the names the screen's callers read;
 * tariffConnectionProgressBar and progressBar are the same view.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.core.ui.CyberixProgressButton;

/**
 * Holds no lookup logic of its own: it has no inflate or bind method, so whoever calls the
 * constructor must already have found every view, and the instance only exposes them.
 */
public final class TariffConnectionBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final ConstraintLayout cameraMovingBlock;
    @NonNull
    public final TextView cameraMovingDescription;
    @NonNull
    public final TextView cameraMovingTitle;
    @NonNull
    public final CyberixProgressButton connectButton;
    /**
     * A nested binding for an included layout, so the payment option's child views are reached
     * through it rather than directly on this class.
     */
    @NonNull
    public final LayoutRecurrentPaymentBinding recurrentPayment;
    @NonNull
    public final RecyclerView advantagesList;
    @NonNull
    public final LinearLayout content;
    /**
     * Like recurrentPayment, the card's own views are reached through this nested binding.
     */
    @NonNull
    public final LayoutTariffCardBinding tariffCard;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final ProgressBar tariffConnectionProgressBar;
    @NonNull
    public final TextView licenseAgreement;

    /**
     * Takes eleven views for twelve fields. tariffConnectionProgressBar has no parameter of its
     * own and is filled from progressBar, so the two fields can never point at different views.
     */
    public TariffConnectionBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout cameraMovingBlock, @NonNull TextView cameraMovingDescription,
            @NonNull TextView cameraMovingTitle, @NonNull CyberixProgressButton connectButton,
            @NonNull LayoutRecurrentPaymentBinding recurrentPayment, @NonNull RecyclerView advantagesList,
            @NonNull LinearLayout content, @NonNull LayoutTariffCardBinding tariffCard,
            @NonNull ProgressBar progressBar, @NonNull TextView licenseAgreement) {
        this.rootView = rootView;
        this.cameraMovingBlock = cameraMovingBlock;
        this.cameraMovingDescription = cameraMovingDescription;
        this.cameraMovingTitle = cameraMovingTitle;
        this.connectButton = connectButton;
        this.recurrentPayment = recurrentPayment;
        this.advantagesList = advantagesList;
        this.content = content;
        this.tariffCard = tariffCard;
        this.progressBar = progressBar;
        this.tariffConnectionProgressBar = progressBar;
        this.licenseAgreement = licenseAgreement;
    }

    /**
     * Returns the ConstraintLayout passed first to the constructor, typed narrowly so callers of
     * getRoot need no cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
