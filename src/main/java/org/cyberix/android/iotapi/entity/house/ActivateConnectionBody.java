/*
 * Carries a phone and an email; the class has no constructor arguments or accessors for them.
 */
package org.cyberix.android.iotapi.entity.house;

public class ActivateConnectionBody {

    private String phone;
    private String email;

}
