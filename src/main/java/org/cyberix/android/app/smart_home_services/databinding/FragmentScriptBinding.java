/*
 * View binding of fragment_script, the script editor: title, icon, the two switches, the template
 * header with its progress view, the condition and action lists, the save button and the remove button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.bindings.TemplateHeaderBinding;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixEditTextInput;
import org.cyberix.android.designapi.CyberixListItem;

/**
 * Binds the script editor's views and keeps the included header as a nested TemplateHeaderBinding.
 * It does not implement ViewBinding.
 */
public final class FragmentScriptBinding {
    public final LinearLayout rootView;
    public final CyberixEditTextInput titleInput;
    public final ImageView iconView;
    public final CyberixListItem primarySwitchItem;
    public final CyberixListItem secondarySwitchItem;
    /**
     * A binding of its own, built inside bind from the view with id templateHeader, rather than a
     * plain view.
     */
    public final TemplateHeaderBinding templateHeader;
    /**
     * Typed as View, as is removeButton, so the layout may use any view class for these without
     * the assignment failing.
     */
    public final View progressView;
    public final RecyclerView conditionsRecycler;
    public final RecyclerView actionsRecycler;
    public final CyberixButton saveButton;
    public final View removeButton;

    public FragmentScriptBinding(LinearLayout rootView, CyberixEditTextInput titleInput, ImageView iconView,
                                 CyberixListItem primarySwitchItem, CyberixListItem secondarySwitchItem,
                                 TemplateHeaderBinding templateHeader, View progressView,
                                 RecyclerView conditionsRecycler, RecyclerView actionsRecycler, CyberixButton saveButton,
                                 View removeButton) {
        this.rootView = rootView;
        this.titleInput = titleInput;
        this.iconView = iconView;
        this.primarySwitchItem = primarySwitchItem;
        this.secondarySwitchItem = secondarySwitchItem;
        this.templateHeader = templateHeader;
        this.progressView = progressView;
        this.conditionsRecycler = conditionsRecycler;
        this.actionsRecycler = actionsRecycler;
        this.saveButton = saveButton;
        this.removeButton = removeButton;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The only inflate form, so callers always choose attach. The root is inflated against parent
     * and added only when attach is true, which then needs a non-null parent; it is added before
     * bind runs.
     */
    public static FragmentScriptBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View root = inflater.inflate(R.layout.fragment_script, parent, false);
        if (attach) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Arguments are evaluated left to right: the root cast first, then each findViewById in field
     * order. None of the lookups is checked, so an absent id leaves its field null. The cast
     * throws ClassCastException for a root other than LinearLayout. The header lookup's result
     * goes straight into TemplateHeaderBinding.bind during this construction.
     */
    public static FragmentScriptBinding bind(View view) {
        return new FragmentScriptBinding((LinearLayout) view, view.findViewById(R.id.titleInput),
                view.findViewById(R.id.iconView), view.findViewById(R.id.primarySwitchItem),
                view.findViewById(R.id.secondarySwitchItem),
                TemplateHeaderBinding.bind(view.findViewById(R.id.templateHeader)),
                view.findViewById(R.id.progressView), view.findViewById(R.id.conditionsRecycler),
                view.findViewById(R.id.actionsRecycler), view.findViewById(R.id.saveButton),
                view.findViewById(R.id.removeButton));
    }
}
