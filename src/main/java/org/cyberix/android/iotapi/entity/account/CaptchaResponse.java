package org.cyberix.android.iotapi.entity.account;

/**
 * Holds a captcha id; getId returns an empty string when the id is absent.
 */
public class CaptchaResponse {
    private String id;

    public final String getId() {
        String str = this.id;
        return str == null ? "" : str;
    }
}
