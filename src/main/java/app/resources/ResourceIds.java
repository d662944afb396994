/*
 * Holds a one-element array of resource ids for shared use.
 */
package app.resources;

public abstract class ResourceIds {

    public static final int[] resIds = new int[]{2130969815};

    /** Attributes of the OTP code input, read by OtpPinInputView. */
    public static final int[] otpPinInputAttrs = org.cyberix.android.app.smart_home_services.R.styleable.OtpPinInputView;

}
