/*
 * Holds only public static int arrays, one per widget family by name, and no methods. Every array
 * lists its values in strictly ascending order, and several are runs of consecutive numbers. final
 * fixes only the array reference, so any code can overwrite an element and every other reader sees
 * the change.
 */
package app.ui.widgets;

import org.cyberix.android.app.smart_home_services.R;

/**
 * Being abstract stops direct instantiation; there are no abstract members to implement.
 */
public abstract class StyleAttrs {

    /**
     * Seven entries. Code that reads a value by its position depends on both order and length, so
     * inserting or reordering shifts every later position; new values should keep the ascending
     * order used throughout.
     */
    public static final int[] buttonStyleAttrs = {
            2130968675, 2130969430, 2130969442, 2130969855, 2130969856, 2130970071, 2130970437
    };

    public static final int[] chipAttrs = {
            2130968688, 2130969368, 2130969371, 2130970073, 2130970268, 2130970270
    };

    /**
     * Fifteen consecutive values, the longest array here.
     */
    public static final int[] dialogAttrs = {
            2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715,
            2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723
    };

    public static final int[] listItemAttrs = {
            2130968690, 2130968788, 2130968789, 2130968790, 2130968791, 2130968792, 2130968793,
            2130969288, 2130969911
    };

    public static final int[] switchAttrs = {
            2130969376, 2130969578, 2130969857, 2130969958, 2130970272, 2130970279
    };

    public static final int[] toolbarAttrs = {
            2130969110, 2130969111, 2130969112, 2130969113, 2130969618, 2130969994, 2130970407,
            2130970408
    };

    public static final int[] cardAttrs = {
            2130968822, 2130968993, 2130968994, 2130968995, 2130968996, 2130969033, 2130969034,
            2130969752, 2130970276
    };

    public static final int[] sliderAttrs = {
            2130969383, 2130969429, 2130970281
    };

    public static final int[] tabAttrs = {
            2130969140, 2130969141, 2130969328, 2130969349, 2130969380, 2130969434, 2130969683,
            2130970274
    };

    /**
     * Thirteen consecutive values.
     */
    public static final int[] textFieldAttrs = {
            2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153,
            2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159
    };

    public static final int[] tooltipAttrs = {
            2130969161, 2130969162, 2130969163, 2130969164, 2130969165
    };

    public static final int[] badgeAttrs = {
            2130969381, 2130969436, 2130969438, 2130970275
    };

    public static final int[] avatarAttrs = {
            2130968691, 2130969326, 2130969375, 2130969382, 2130969385, 2130969920, 2130970074,
            2130970093
    };

    public static final int[] inputAttrs = {
            2130968815, 2130969372, 2130969373, 2130969374, 2130969378, 2130969427, 2130969431,
            2130969432, 2130969474, 2130969475, 2130969476, 2130969477, 2130969478
    };

    public static final int[] menuAttrs = {
            2130969439, 2130969576, 2130969601, 2130969602, 2130969603, 2130969604, 2130969605,
            2130970364
    };

    public static final int[] progressAttrs = {
            2130969612, 2130969613
    };

    public static final int[] spinnerAttrs = {
            2130968955, 2130970075
    };

    public static final int[] checkboxAttrs = {
            2130969901, 2130969912, 2130969913, 2130969914, 2130969915, 2130969916, 2130969917,
            2130969918
    };

    public static final int[] radioAttrs = {
            2130969684, 2130969980, 2130970433, 2130970434
    };

    /**
     * Thirteen consecutive values, like textFieldAttrs but in a separate range.
     */
    public static final int[] sectorAttrs = {
            2130970004, 2130970005, 2130970006, 2130970007, 2130970008, 2130970009, 2130970010,
            2130970011, 2130970012, 2130970013, 2130970014, 2130970015, 2130970016
    };

    public static final int[] iconAttrs = {
            2130970079, 2130970080, 2130970081, 2130970082, 2130970083, 2130970084, 2130970085
    };

    public static final int[] ringAttrs = {
            2130969409, 2130970076
    };

    public static final int[] chartAttrs = {
            2130970094, 2130970436
    };

    /**
     * A one-element array, so 0 is its only valid index.
     */
    public static final int[] scrollAttrs = {
            2130970077
    };

    public static final int[] rippleAttrs = {
            2130969428, 2130969440, 2130970198, 2130970199
    };

    /**
     * Also a single element, valid only at index 0.
     */
    public static final int[] barAttrs = {
            2130969379
    };

    /**
     * Eleven values in ascending order, with gaps between most of them.
     */
    public static final int[] stateAttrs = {
            2130968877, 2130969351, 2130969377, 2130969384, 2130969386, 2130969399, 2130969435,
            2130969441, 2130970273, 2130970280, 2130970333
    };

    public static final int[] dividerAttrs = {
            2130969846, 2130969847, 2130969848, 2130969849
    };

    /**
     * Attributes of views that have no fixed ids here, declared in res/values/attrs_design.xml in
     * the order their indexes are read.
     */
    public static final int[] loader = R.styleable.CyberixLoader;

    public static final int[] floatingActionButton = R.styleable.CyberixFloatingButton;

    public static final int[] iconButton = R.styleable.CyberixIconButton;

    public static final int[] listItem = R.styleable.CyberixListItem;

    public static final int[] searchBarAttrs = R.styleable.CyberixSearchBar;
}
