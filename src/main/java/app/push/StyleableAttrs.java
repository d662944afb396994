/*
 * Holds fixed tables of integer attribute ids, one public array per widget kind, read by position.
 */
package app.push;

import org.cyberix.android.app.smart_home_services.R;

public abstract class StyleableAttrs {
    /**
     * Entries are read by position, so inserting or reordering ids shifts every later index.
     */
    public static final int[] cardAttrs = {2130969169, 2130969680, 2130969694, 2130969893, 2130969894, 2130969895, 2130969898, 2130969900, 2130969962, 2130970288};
    public static final int[] badgeAttrs = {2130969358};
    public static final int[] iconAttrs = {2130969410, 2130969411, 2130969412, 2130969844};
    public static final int[] textAttrs = {2130969344, 2130969348};
    public static final int[] switchAttrs = {2130969367, 2130970267};
    public static final int[] sliderAttrs = {2130969342, 2130969345};
    public static final int[] headerAttrs = {2130969237, 2130969437, 2130969981, 2130970277};
    /**
     * Shares its first and last ids with headerAttrs and differs only in the middle two.
     */
    public static final int[] subHeaderAttrs = {2130969237, 2130969420, 2130969421, 2130970277};
    public static final int[] rowAttrs = {2130969238, 2130969443, 2130969982, 2130970278};
    public static final int[] toolbarAttrs = {2130968621, 2130968622, 2130968627, 2130969083, 2130969400, 2130970205};
    public static final int[] chipAttrs = {2130970435};
    public static final int[] dividerAttrs = {2130970345};
    /**
     * Tint colour first, hint text second, in the order the hint window reads them.
     */
    public static final int[] hintWindowAttrs = {R.attr.hintWindowColor, R.attr.hintWindowText};
}
