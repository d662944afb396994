/*
 * Holds the views for one row of RadioButtonsAdapter, binding either the single mode list item or
 * a separate icon, title and checkbox, as the adapter's modeEnabled flag decides. It wires a
 * RadioItemClickListener onto the clickable view so taps reach the adapter's selection. It also
 * maps a guard mode value to a shield drawable, which the adapter uses for guard icons.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.core.ui.CyberixCheckbox;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.iotapi.entity.house.EnumValue;
import org.cyberix.android.iotapi.entity.house.House;
import app.recycler.BaseViewHolder;
import app.text2.Utils;

public final class RadioItemViewHolder extends BaseViewHolder {

    public final CyberixListItem modeItem;
    public final TextView title;
    public final CyberixCheckbox checkBox;
    public final ImageView icon;
    public final RadioButtonsAdapter adapter;

    public RadioItemViewHolder(RadioButtonsAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        // Exactly one view set is non-null per holder, and the adapter's bind code branches on the
        // same flag to pick which one to use.
        if (adapter.modeEnabled) {
            modeItem = view.findViewById(R.id.modeItem);
            icon = null;
            title = null;
            checkBox = null;
            modeItem.setOnClickListener(new RadioItemClickListener(this, 0));
        } else {
            modeItem = null;
            icon = view.findViewById(R.id.itemIcon);
            title = view.findViewById(R.id.itemTitle);
            checkBox = view.findViewById(R.id.itemCheckBox);
            view.findViewById(R.id.layoutItemRoot).setOnClickListener(new RadioItemClickListener(this, 1));
        }
    }

    /**
     * Known ids map directly: on guard and rearming give the check shield, while not on guard,
     * cancel, noting and idle give the keyhole shield; a null id or title counts as empty.
     */
    public static int getGuardIcon(EnumValue item) {
        var id = item.id;
        if (id == null) {
            id = "";
        }

        if (House.GuardMode.ON_GUARD.toString().equals(id)
            || House.GuardMode.REARMING_GUARD.toString().equals(id)) {
            return R.drawable.ic_security_shield_check_done;
        }
        if (House.GuardMode.NOT_ON_GUARD.toString().equals(id)
            || House.GuardMode.CANCEL_GUARD.toString().equals(id)
            || House.GuardMode.NOTING.toString().equals(id)) {
            return R.drawable.ic_security_shield_keyhole;
        }
        if ("idle".equals(id)) {
            return R.drawable.ic_security_shield_keyhole;
        }

        var rawTitle = item.title;
        if (rawTitle == null) {
            rawTitle = "";
        }
        // unknown modes are matched by keywords in their id and title
        var state = Utils.concat3(id, " ", rawTitle).toLowerCase(Locale.ROOT);
        // Matching uses the lowercased id plus title with English and Russian keywords, so id x
        // with title Alarm gives the exclamation shield; anything unmatched falls back to the
        // check shield.
        if (state.contains("alarm") || state.contains("breach")
            || state.contains("тревог") || state.contains("проникнов")) {
            return R.drawable.ic_security_shield_exclamation;
        }
        return R.drawable.ic_security_shield_check_done;
    }
}
