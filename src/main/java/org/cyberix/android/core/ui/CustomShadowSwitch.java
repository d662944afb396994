/*
 * A settings row that inflates a layout holding a name label, an optional hint and a SwitchMaterial,
 * and fills the texts from styled attributes. Clicks on the root container go to a listener
 * created in the constructor until setOnClick replaces it. Changes to the switch's checked state
 * reach callers through setOnCheckedChangeListener.
 */
package org.cyberix.android.core.ui;


import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import actions.ClickDispatcher;

import handlers.ClickCallback;

import app.ui.StyleableIds;

import com.google.android.material.switchmaterial.SwitchMaterial;

import org.cyberix.android.app.smart_home_services.R;

public class CustomShadowSwitch extends FrameLayout {
    public final SwitchMaterial switchView;
    public final TextView nameView;
    public final TextView hintView;

    public CustomShadowSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.shadowAttrs, 0, 0);

        // Turning off clipping lets children draw beyond their own bounds and into the padding
        // instead of being cut off.
        this.setClipChildren(false);
        this.setClipToPadding(false);

        // The try/finally makes sure the TypedArray is recycled even if inflation or a lookup
        // throws.
        try {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.core_ui_shadow_switch, this);

            // Lookups work only after inflate has attached the layout to this view, and only for
            // ids present in core_ui_shadow_switch.
            this.nameView = findViewById(R.id.core_ui_switch_name);

            this.hintView = findViewById(R.id.core_ui_switch_hint);

            this.switchView = findViewById(R.id.core_ui_shadow_switch);

            this.nameView.setText(a.getString(1));
            String hintText = a.getString(0);

            // The hint keeps its layout visibility unless a non-empty hint attribute is given.
            if (hintText != null && !hintText.isEmpty()) {
                hintView.setVisibility(VISIBLE);
                hintView.setText(hintText);
            }
        } finally {
            a.recycle();
        }

        final View rootContainer = findViewById(R.id.core_ui_root_shadow_switch);

        // Set after inflation because the root container comes from the inflated layout.
        rootContainer.setOnClickListener(new ShadowSwitchClick(this));
    }

    public void setChecked(boolean checked) {
        this.switchView.setChecked(checked);
    }

    public void setHint(int stringId) {
        hintView.setVisibility(VISIBLE);
        hintView.setText(stringId);
    }

    /**
     * Unlike the attribute path in the constructor, this shows the hint even for empty text.
     */
    public void setHintText(String text) {
        hintView.setVisibility(VISIBLE);
        hintView.setText(text);
    }

    public void setName(int stringId) {
        this.nameView.setText(stringId);
    }

    public void setName(String text) {
        this.nameView.setText(text);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.switchView.setOnCheckedChangeListener(listener);
    }

    /**
     * Looks the container up again and replaces the constructor's click listener with one that
     * wraps onClick.
     */
    public void setOnClick(ClickCallback onClick) {
        final View rootContainer = findViewById(R.id.core_ui_root_shadow_switch);

        rootContainer.setOnClickListener(new ClickDispatcher(this, 21, onClick));
    }

}
