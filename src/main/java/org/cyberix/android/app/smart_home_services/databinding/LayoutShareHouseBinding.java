/*
 * View binding of layout_share_house: the house invite sheet with its title, the QR code of the
 * invite link and the share and copy rows.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixListItem;

/**
 * Holds the invite sheet's root and four children. The binding sets no content itself; the caller
 * fills titleText and qr.
 */
public final class LayoutShareHouseBinding {
    public final LinearLayout rootView;
    public final TextView titleText;
    public final ImageView qr;
    public final CyberixListItem shareHouse;
    public final CyberixListItem copyHouse;

    public LayoutShareHouseBinding(LinearLayout rootView, TextView titleText, ImageView qr,
            CyberixListItem shareHouse, CyberixListItem copyHouse) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.qr = qr;
        this.shareHouse = shareHouse;
        this.copyHouse = copyHouse;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static LayoutShareHouseBinding inflate(LayoutInflater inflater) {
        // Inflates with a null parent and attachToRoot false, so the root's layout_ attributes are
        // not applied. The caller must place the returned root in a container or dialog.
        return bind(inflater.inflate(R.layout.layout_share_house, null, false));
    }

    public static LayoutShareHouseBinding bind(View view) {
        // The root is cast to LinearLayout. The four lookups use findViewById without null checks,
        // so an absent id leaves that field null.
        return new LayoutShareHouseBinding((LinearLayout) view, view.findViewById(R.id.titleText),
                view.findViewById(R.id.qr), view.findViewById(R.id.shareHouse), view.findViewById(R.id.copyHouse));
    }
}
