/*
 * Immutable snapshot of an arc seek bar's geometry. From a center, a radius and a progress range
 * it derives the sweep angle, the bounding square for drawing the arc, and the point where the arc
 * ends. copyWith builds a new instance with the same center and radius. equals, hashCode and
 * toString use only the six inputs, because the derived fields follow from them.
 */
package app.widget.arc;

import android.graphics.RectF;

import app.helpers.AppHelper;

public final class ArcSeekBarData {

  /**
   * Smallest sweep allowed, so the arc never has zero length; it is also the fallback when the
   * range is empty.
   */
  private static final float MIN_SWEEP_ANGLE = 0.0001F;

  public final float radius;
  public final float progress;
  public final float minProgress;
  public final RectF arcBounds;
  public final float maxProgress;
  public final float centerX;
  public final float centerY;
  public final float endX;
  public final float endY;
  public final float sweepAngle;

  public ArcSeekBarData(
      final float centerX,
      final float centerY,
      final float radius,

      final float progress,
      final float maxProgress,
      final float minProgress
  ) {
    this.centerX = centerX;
    this.centerY = centerY;
    this.radius = radius;

    this.progress = progress;
    this.maxProgress = maxProgress;
    this.minProgress = minProgress;

    // Progress maps onto a half circle (0..180 degrees)
    final float clampedSweep;
    // A range where max is not above min would divide by zero or by a negative span, so the sweep
    // falls back to the minimum.
    if (maxProgress <= minProgress) {
      clampedSweep = MIN_SWEEP_ANGLE;
    } else {
      // Example: progress 25 in the range 0..100 gives a proportion of 0.25 and a raw sweep of 45
      // degrees. That value then goes to clampValue with 0.0001 and 180 as the bounds.
      final float proportion = (progress - minProgress) / (maxProgress - minProgress);
      final float rawSweep = proportion * 180.0F;
      clampedSweep = AppHelper.clampValue(
          MIN_SWEEP_ANGLE,
          rawSweep,
          180.0F
      );
    }

    this.sweepAngle = clampedSweep;
    // Square enclosing the full circle, which is what drawing an arc into a RectF needs.
    this.arcBounds = new RectF(
        centerX - radius,
        centerY - radius,
        centerX + radius,
        centerY + radius
    );

    // The arc starts at pi radians, the leftmost point, and the end angle adds the sweep in
    // radians. For the 45 degree example the end is at 225 degrees, so endX = centerX - 0.707 *
    // radius and endY = centerY - 0.707 * radius.
    final float endAngleRad = 3.1415927F + clampedSweep * (float) Math.PI / 180.0F;
    this.endX = (float) Math.cos(endAngleRad) * radius + centerX;
    this.endY = (float) Math.sin(endAngleRad) * radius + centerY;
  }

  // Bits 8, 16 and 32 of the mask keep the current progress, max and min
  public static ArcSeekBarData copyWith(
      ArcSeekBarData self,
      float progress,
      float maxProgress,
      float minProgress,
      int mask
  ) {
    // A set bit keeps the current value and ignores the argument. For example, mask 40 (8 | 32)
    // keeps progress and min and takes only the new max.
    float nextProgress = (mask & 8) != 0 ? self.progress : progress;
    float nextMaxProgress = (mask & 16) != 0 ? self.maxProgress : maxProgress;
    float nextMinProgress = (mask & 32) != 0 ? self.minProgress : minProgress;

    // Going through the constructor recomputes the sweep, bounds and end point for the new range.
    return new ArcSeekBarData(
        self.centerX,
        self.centerY,
        self.radius,
        nextProgress,
        nextMaxProgress,
        nextMinProgress
    );
  }

  @Override
  public String toString() {
    return "ArcSeekBarData(centerX="
        + this.centerX
        + ", centerY="
        + this.centerY
        + ", radius="
        + this.radius
        + ", progress="
        + this.progress
        + ", maxProgress="
        + this.maxProgress
        + ", minProgress="
        + this.minProgress
        + ")";
  }

  @Override
  public int hashCode() {
    // Combines the same six fields that equals compares, so equal instances hash alike.
    int result = Float.hashCode(this.centerX);
    result = 31 * result + Float.hashCode(this.centerY);
    result = 31 * result + Float.hashCode(this.radius);
    result = 31 * result + Float.hashCode(this.progress);
    result = 31 * result + Float.hashCode(this.maxProgress);
    return 31 * result + Float.hashCode(this.minProgress);
  }

  @Override
  public boolean equals(final Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof ArcSeekBarData)) {
      return false;
    } else {
      final var actualOther = (ArcSeekBarData) other;
      // Float.compare treats NaN as equal to itself and tells 0.0 apart from -0.0, unlike ==.
      if (Float.compare(this.centerX, actualOther.centerX) != 0) {
        return false;
      } else if (Float.compare(this.centerY, actualOther.centerY) != 0) {
        return false;
      } else if (Float.compare(this.radius, actualOther.radius) != 0) {
        return false;
      } else if (Float.compare(this.progress, actualOther.progress) != 0) {
        return false;
      } else if (Float.compare(this.maxProgress, actualOther.maxProgress) != 0) {
        return false;
      } else {
        return Float.compare(this.minProgress, actualOther.minProgress) == 0;
      }
    }
  }
}
