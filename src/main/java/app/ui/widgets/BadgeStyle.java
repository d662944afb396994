/*
 * Two badge size presets, each holding numeric metrics and a text appearance style resource, with
 * one getter per field.
 */
package app.ui.widgets;

import org.cyberix.android.app.smart_home_services.R;

/**
 * Badge size presets: box size, paddings, text metrics and text appearance.
 */
public enum BadgeStyle {

    //       id  box  hPad botPad txtH  charW  textAppearance
    SMALL(0, 16,  5,    2,     16,    7,     R.style.font_description_l_strong),
    /**
     * In both presets boxSize equals textHeight: 16 for SMALL and 20 for LARGE. LARGE also sets
     * the bottom padding to 0.
     */
    LARGE(1, 20,  6,    0,     20,    8,     R.style.font_body_s_strong);

    private final  int id;
    private final  int boxSize;
    private final  int horizontalPadding;
    private final  int bottomPadding;
    private final  int textHeight;
    private final  int charWidth;
    private final  int textAppearance;

    /**
     * The parameters are positional ints in the table's column order; textAppearance is a style
     * resource id, not a size.
     */
    BadgeStyle(int id, int boxSize, int hPad, int botPad, int textHeight, int charWidth, int textAppearance) {
        this.id = id;
        this.boxSize = boxSize;
        this.horizontalPadding = hPad;
        this.bottomPadding = botPad;
        this.textHeight = textHeight;
        this.charWidth = charWidth;
        this.textAppearance = textAppearance;
    }

    public final int getBottomPadding() {
        return bottomPadding;
    }

    public final int getBoxSize() {
        return boxSize;
    }

    public final int getCharWidth() {
        return charWidth;
    }

    public final int getHorizontalPadding() {
        return horizontalPadding;
    }

    /**
     * The ids 0 and 1 match the constants' ordinals.
     */
    public final int getId() {
        return id;
    }

    public final int getTextAppearance() {
        return textAppearance;
    }

    public final int getTextHeight() {
        return textHeight;
    }

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
