/*
 * Request body with fixed values: media image/png and size 312x45.
 */
package org.cyberix.android.iotapi.entity.account;

public class CaptchaGenerateBody {
    private final String media = "image/png";
    private final String size = "312x45";
}
