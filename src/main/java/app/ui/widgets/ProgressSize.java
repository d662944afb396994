/*
 * Sizes of the round progress indicator, in dp: the ring, its track thickness and the icon drawn
 * inside it.
 */
package app.ui.widgets;

public enum ProgressSize {
    EXTRA_SMALL(16, 2, 8),
    SMALL(24, 3, 12),
    MEDIUM(32, 4, 16),
    LARGE(40, 4, 20);

    public final int indicatorSize;
    public final int trackThickness;
    public final int iconSize;

    ProgressSize(int indicatorSize, int trackThickness, int iconSize) {
        this.indicatorSize = indicatorSize;
        this.trackThickness = trackThickness;
        this.iconSize = iconSize;
    }
}
