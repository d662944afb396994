/*
 * Carries a guard object model in a socket message; the public field is its whole payload.
 */
package org.cyberix.android.iotapi.net.messages;

import org.cyberix.android.iotapi.entity.house.GuardModel;

public class GuardObjectMessage extends BaseSocketMessage {
    public GuardModel guardObject;
}
