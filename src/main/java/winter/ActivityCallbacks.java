/*
 * The companion of WinterSnowView$Fade; it holds nothing of its own.
 */
package winter;

public final class ActivityCallbacks {
}
