/*
 * View binding of layout_cyberix_edittext: the header, the framed input row with its icon, the
 * sign counter (current / max) and the description row with its icon and error text. The input
 * watcher reads the counter as subtitleView and the error text as tariffButton.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cyberix.android.app.smart_home_services.R;

/**
 * Holds the views of one inflated layout_cyberix_edittext, looked up by ID once in the private
 * constructor that inflate calls. getSubtitleView and getTariffButton return the counter and the
 * error text under the names the input watcher uses, so both names reach the same views as the
 * fields.
 */
public final class LayoutCyberixEdittextBinding {
    public final LinearLayout rootView;
    public final TextView headerTextView;
    public final LinearLayout linearLayoutEditText;
    public final EditText inputView;
    public final ImageView iconEditText;
    public final LinearLayout layoutSign;
    public final TextView currentNumberSign;
    public final TextView textViewSlash;
    public final TextView maxNumberSign;
    public final LinearLayout layoutDescription;
    public final ImageView descriptionIcon;
    public final TextView textDescriptionError;

    private LayoutCyberixEdittextBinding(View view) {
        // The root must be the layout's LinearLayout; any other root type fails here with
        // ClassCastException.
        rootView = (LinearLayout) view;
        headerTextView = view.findViewById(R.id.headerTextView);
        linearLayoutEditText = view.findViewById(R.id.linearLayoutEditText);
        inputView = view.findViewById(R.id.inputView);
        iconEditText = view.findViewById(R.id.iconEditText);
        layoutSign = view.findViewById(R.id.layoutSign);
        currentNumberSign = view.findViewById(R.id.currentNumberSign);
        textViewSlash = view.findViewById(R.id.textViewSlash);
        maxNumberSign = view.findViewById(R.id.maxNumberSign);
        layoutDescription = view.findViewById(R.id.layoutDescription);
        descriptionIcon = view.findViewById(R.id.descriptionIcon);
        textDescriptionError = view.findViewById(R.id.textDescriptionError);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Returns the same object as currentNumberSign, so text set through either name shows in the
     * one counter.
     */
    public TextView getSubtitleView() {
        return currentNumberSign;
    }

    /**
     * Returns the same object as textDescriptionError, so a change made through either name
     * affects the one error text.
     */
    public TextView getTariffButton() {
        return textDescriptionError;
    }

    public static LayoutCyberixEdittextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // The view is inflated detached but still gets layout params from parent. When attach is
        // set, it is added afterwards, so parent must not be null in that case.
        View view = inflater.inflate(R.layout.layout_cyberix_edittext, parent, false);
        if (attach) {
            parent.addView(view);
        }
        return new LayoutCyberixEdittextBinding(view);
    }
}
