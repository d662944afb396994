/*
 * Holds three constant int arrays as public static fields for other code to read.
 */
package device;

public abstract class ResourceIds {
    public static final int[] primaryAttrs = { 2130970447, 2130970448, 2130970450, 2130970453 };
    public static final int[] secondaryAttrs = { 2130970449, 2130970451, 2130970454, 2130970455, 2130970456 };
    public static final int[] tertiaryAttrs = { 2130970452 };
}
