/*
 * Socket message exposing a read-only guard status; the class never assigns the private field, so
 * the getter returns null unless it is set from outside.
 */
package org.cyberix.android.iotapi.net.messages;

import org.cyberix.android.iotapi.entity.house.GuardStatus;

public class GuardStatusMessage extends BaseSocketMessage {

    private GuardStatus guardStatus;

    public final GuardStatus getGuardStatus() {
        return this.guardStatus;
    }
}
