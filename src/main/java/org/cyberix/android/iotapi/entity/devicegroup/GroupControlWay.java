/*
 * The two ways of controlling a group, PROPERTY and ACTION, as a serializable enum.
 */
package org.cyberix.android.iotapi.entity.devicegroup;

import java.io.Serializable;

public enum GroupControlWay  implements Serializable{
    PROPERTY, ACTION
}
