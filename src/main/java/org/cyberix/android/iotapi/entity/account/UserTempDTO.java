/*
 * Immutable bundle of login text, password, captcha ID and answer, and language, all stored
 * exactly as passed, with a login type fixed at construction.
 */
package org.cyberix.android.iotapi.entity.account;

public class UserTempDTO {

    private final String captchaId;

    private final String login;

    private final String loginType;

    private final String password;

    private final String language;

    public UserTempDTO(String loginText, String password, String captchaId, String captchaAnswer, String language) {
        // The type is always "EMAIL", whatever loginText contains.
        loginType = "EMAIL";
        login = loginText;
        this.password = password;
        this.captchaId = captchaId;
        this.captchaAnswer = captchaAnswer;
        this.language = language;
    }

    private final String captchaAnswer;
}
