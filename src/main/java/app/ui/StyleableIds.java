/*
 * Groups fixed int values into public arrays named after UI components. Each array is in strictly
 * ascending order; final fixes only the array reference, so the contents are shared and can still
 * be written.
 */
package app.ui;

import org.cyberix.android.app.smart_home_services.R;

public abstract class StyleableIds {
    public static final int[] shadowAttrs = {2130969030, 2130969031};

    /**
     * Thirteen values; each value's position is its index, so inserting or removing one shifts
     * every later index.
     */
    public static final int[] shadowLayoutAttrs = {2130968999, 2130969000, 2130969006, 2130969007, 2130969010,
            2130969011, 2130969012, 2130969013, 2130969014, 2130969019, 2130969020, 2130969021, 2130969032};

    public static final int[] tooltipAttrs = {2130970028, 2130970029, 2130970030, 2130970031};

    /**
     * Nine values, ascending, with wide gaps between some neighbours.
     */
    public static final int[] buttonAttrs = {2130968822, 2130968993, 2130968994, 2130968995, 2130968996, 2130969033,
            2130969034, 2130969752, 2130970276};

    public static final int[] chipAttrs = {2130969008};

    public static final int[] badgeAttrs = {2130969919};

    /**
     * Eleven values, ascending.
     */
    public static final int[] cardAttrs = {2130968992, 2130969005, 2130969009, 2130969015, 2130969016, 2130969017,
            2130969018, 2130969022, 2130969023, 2130969024, 2130969035};

    /**
     * Thirty-six consecutive values with no gaps.
     */
    public static final int[] textAttrs = {2130969765, 2130969766, 2130969767, 2130969768, 2130969769, 2130969770,
            2130969771, 2130969772, 2130969773, 2130969774, 2130969775, 2130969776, 2130969777, 2130969778,
            2130969779, 2130969780, 2130969781, 2130969782, 2130969783, 2130969784, 2130969785, 2130969786,
            2130969787, 2130969788, 2130969789, 2130969790, 2130969791, 2130969792, 2130969793, 2130969794,
            2130969795, 2130969796, 2130969797, 2130969798, 2130969799, 2130969800};

    /**
     * Thirteen consecutive values.
     */
    public static final int[] sliderAttrs = {2130970004, 2130970005, 2130970006, 2130970007, 2130970008, 2130970009,
            2130970010, 2130970011, 2130970012, 2130970013, 2130970014, 2130970015, 2130970016};

    /** The progress button's label, declared in res/values/attrs_design.xml. */
    public static final int[] PROGRESS_BUTTON = R.styleable.CyberixProgressButton;

    /** The end margin of the input's label chip, declared in res/values/attrs_design.xml. */
    public static final int[] INPUT_WITH_BANNER = R.styleable.CyberixEditTextInputWithBanner;

    /** The settings row's texts, icon, arrow and shadow, declared in res/values/attrs_design.xml. */
    public static final int[] settingsAttrs = R.styleable.CyberixSettingsButton;
}
