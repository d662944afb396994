/*
 * A settings row that inflates one of two layouts, with or without a shadow, then fills a name, an
 * optional hint, a property text, an optional left icon and an arrow from styled attributes. Both
 * layouts must contain the same view ids, because the lookups and final fields do not depend on
 * which one was chosen. Later setters change text, visibility, icon and colours. setEnabled,
 * setEnabledViews and setButtonClickable recolour the same views with different palettes, so
 * whichever runs last decides the look.
 */
package org.cyberix.android.core.ui;


import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.StyleableIds;

import org.cyberix.android.app.smart_home_services.R;

public class CyberixSettingsButton extends FrameLayout {
    public final TextView nameView;
    public final TextView hintView;
    public final TextView propertyView;
    public final ConstraintLayout rootContainer;
    public final ImageView arrowIcon;
    /**
     * Holds the color from the attribute at index 0, defaulting to the transparent resource;
     * getArrowIconColor replaces a stored 0 with colorAccent.
     */
    public final int arrowColor;

    public CyberixSettingsButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.settingsAttrs, 0, 0);

        this.setClickable(true);
        this.setFocusable(true);
        this.setClipChildren(false);
        this.setClipToPadding(false);
        // These two are read before the try because they choose the layout and the arrow's
        // visibility; the finally block still recycles the array.
        boolean hasShadow = typedArray.getBoolean(10, true);
        boolean arrowEnabled = typedArray.getBoolean(9, true);

        try {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (hasShadow) {
                inflater.inflate(R.layout.core_ui_shadow_settings_button, this);
            } else {
                inflater.inflate(R.layout.core_ui_settings_button, this);
            }

            this.arrowIcon = findViewById(R.id.core_ui_arrow_image);

            this.nameView = findViewById(R.id.core_ui_settings_name);

            this.hintView = findViewById(R.id.core_ui_hint);

            this.propertyView = findViewById(R.id.core_ui_settings_name_property);

            arrowIcon.setVisibility(arrowEnabled ? View.VISIBLE : View.GONE);
            String nameText = typedArray.getString(7);

            String propertyText = typedArray.getString(8);

            String hintText = typedArray.getString(1);

            this.arrowColor = typedArray.getColor(0, getResources().getColor(R.color.transparent));

            this.rootContainer = findViewById(R.id.core_ui_root_container);

            // Both drawables are optional; a null one leaves the left icon as the layout defines
            // it.
            Drawable iconDrawable = typedArray.getDrawable(3);

            Drawable background = typedArray.getDrawable(4);

            int tintColor = typedArray.getColor(6, getResources().getColor(R.color.transparent));

            final ImageView leftIcon = findViewById(R.id.core_ui_left_icon);

            // 0 means no size attribute and keeps the layout's icon size; any other value sets
            // both width and height to that many pixels.
            int dimension = typedArray.getDimensionPixelSize(5, 0);
            if (iconDrawable != null) {

                leftIcon.setImageDrawable(iconDrawable);
                leftIcon.setColorFilter(tintColor);
                leftIcon.setVisibility(VISIBLE);
            }

            if (background != null) {
                leftIcon.setBackground(background);
            }

            if (dimension != 0) {
                // The cast needs the left icon's parent to give it ConstraintLayout.LayoutParams; any
                // other params type throws ClassCastException here.
                ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) leftIcon.getLayoutParams();
                layoutParams.width = dimension;
                layoutParams.height = dimension;
                leftIcon.setLayoutParams(layoutParams);
            }

            // A null or empty hint leaves hintView at its layout visibility.
            if (hintText != null && !hintText.isEmpty()) {
                this.hintView.setText(hintText);
                this.hintView.setVisibility(VISIBLE);
            }

            boolean highlighted = typedArray.getBoolean(2, false);
            this.nameView.setText(nameText);
            // Null becomes an empty string, so the property view is always set explicitly and any
            // text from the layout is cleared.
            if (propertyText == null) {
                propertyText = "";
            }

            this.propertyView.setText(propertyText);
            // setTextAppearance also sets a text colour, so the accent colour is applied after it
            // in order to take effect.
            if (highlighted) {
                this.nameView.setTextAppearance(context, R.style.SubheadLine2Style);
                this.propertyView.setTextAppearance(context, R.style.SubheadLine2Style);
                this.propertyView.setTextColor(context.getColor(R.color.colorAccent));
            }
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * For example, an arrow colour resolved to 0 gives colorAccent; any non-zero colour is used as
     * it is.
     */
    private int getArrowIconColor() {
        return this.arrowColor != 0 ? this.arrowColor : this.getContext().getColor(R.color.colorAccent);
    }

    public void setArrowIconVisibility(int visibility) {
        this.arrowIcon.setVisibility(visibility);
    }

    /**
     * Sets the background of the left icon, not the arrow, exactly as setBackgroundTint does.
     */
    public void setArrowImageBackground(Drawable drawable) {
        ImageView icon = this.findViewById(R.id.core_ui_left_icon);

        icon.setBackground(drawable);
    }

    public void setBackgroundTint(Drawable drawable) {
        final ImageView leftIcon = this.findViewById(R.id.core_ui_left_icon);

        leftIcon.setBackground(drawable);
    }

    /**
     * Changes clickability and recolours only the name and the arrow, with colorTextPrimary or
     * tint_inactive; unlike setEnabled, it leaves the hint, the property text and the alpha alone.
     */
    public void setButtonClickable(boolean enabled) {
        super.setClickable(enabled);
        if (enabled) {
            this.nameView.setTextColor(this.getContext().getColor(R.color.colorTextPrimary));
            this.arrowIcon.setColorFilter(this.getContext().getColor(R.color.colorTextPrimary));
        } else {
            this.nameView.setTextColor(this.getContext().getColor(R.color.tint_inactive));
            this.arrowIcon.setColorFilter(this.getContext().getColor(R.color.tint_inactive));
        }
    }

    /**
     * Enabling also makes the row clickable and disabling stops clicks, before every text and the
     * arrow are recoloured.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.setClickable(enabled);
        this.setEnabledViews(enabled);
    }

    /**
     * Enabled restores the normal palette and full opacity, with the arrow coloured by
     * getArrowIconColor; disabled greys every text and the arrow and lowers the container to 0.8
     * alpha.
     */
    public void setEnabledViews(boolean enabled) {
        if (enabled) {
            this.nameView.setTextColor(this.getContext().getColor(R.color.gray900));
            this.hintView.setTextColor(this.getContext().getColor(R.color.gray450));
            this.propertyView.setTextColor(this.getContext().getColor(R.color.colorAccent));
            this.arrowIcon.setColorFilter(this.getArrowIconColor());
            this.rootContainer.setAlpha(1.0f);
        } else {
            this.nameView.setTextColor(this.getContext().getColor(R.color.colorTextInactive));
            this.propertyView.setTextColor(this.getContext().getColor(R.color.colorTextInactive));
            this.arrowIcon.setColorFilter(this.getContext().getColor(R.color.colorTextInactive));
            this.hintView.setTextColor(this.getContext().getColor(R.color.colorTextInactive));
            this.rootContainer.setAlpha(0.8f);

        }
    }

    /**
     * Always makes the hint visible, even for empty or null text.
     */
    public void setHintText(String hintText) {
        hintView.setVisibility(VISIBLE);
        hintView.setText(hintText);
    }

    /**
     * Shows the left icon, which stays hidden after construction when no icon drawable attribute
     * was given.
     */
    public void setImage(int drawId) {
        ImageView icon = this.findViewById(R.id.core_ui_left_icon);

        icon.setVisibility(VISIBLE);
        icon.setImageResource(drawId);
    }

    public void setSettingsPropertyVisibility(int visibility) {
        this.propertyView.setVisibility(visibility);
    }

    public void setSettingsTextProperty(String text) {
        this.propertyView.setText(text);
    }

    public void setText(int stringId) {
        this.nameView.setText(stringId);
    }

    public void setText(String text) {
        this.nameView.setText(text);
    }

}
