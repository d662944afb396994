package org.cyberix.android.iotapi.entity.account;

/**
 * Request body for password recovery with identity and captcha id and answer; method is always
 * email and platform is always android.
 */
public class PasswordRecovery {
    private final String captchaAnswer;
    private final String captchaId;
    final String identity;
    final String method = "email";
    final String platform = "android";

    public PasswordRecovery(String identity, String captchaId, String captchaAnswer) {
        this.identity = identity;
        this.captchaId = captchaId;
        this.captchaAnswer = captchaAnswer;
    }
}
