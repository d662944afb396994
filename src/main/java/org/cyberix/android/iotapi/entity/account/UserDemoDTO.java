package org.cyberix.android.iotapi.entity.account;

/**
 * Request body for demo-user registration with email, captcha id and answer, and language; roleId
 * is always demo-user, and the currentLanguage argument fills language.
 */
public class UserDemoDTO {
    private final String captchaAnswer;
    private final String captchaId;
    private final String email;
    private final String language;
    private final String roleId = "demo-user";

    public UserDemoDTO(String email, String captchaId, String captchaAnswer, String currentLanguage) {
        this.email = email;
        this.captchaId = captchaId;
        this.captchaAnswer = captchaAnswer;
        this.language = currentLanguage;
    }
}
